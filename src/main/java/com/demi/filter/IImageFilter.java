/*
 * Filters shown here change the given Image's buffer and return it.
 */
package com.demi.filter;

public interface IImageFilter {
	Image process(Image imageIn);
}
