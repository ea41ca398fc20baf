/*
 * Photo-editing screen that loads a temporary JPEG from external storage and lets the user add
 * frames, filters, sticker images and text labels before saving and sharing the result. Bottom
 * panels of thumbnails are built from asset folders, and only one panel is shown at a time.
 * Filters run off the UI thread, in a FilterBitmap thread or a processImageTask, and always start
 * from the unchanged mypicture; results reach the photo view through Handler h. Stickers and text
 * labels become MyImageView children of the SignLayout sl, and text comes back from the add_text
 * screen through onActivityResult. Save captures the edit_layout drawing cache, writes a JPEG and
 * opens the share screen.
 */
package com.garnobex.src;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.demi.filter.FeatherFilter;
import com.demi.filter.GPUImageFilterTools;
import com.demi.filter.HslModifyFilter;
import com.demi.filter.IImageFilter;
import com.demi.filter.Image;
import com.demi.filter.RainBowFilter;
import com.demi.guangchang.new_share_main;
import com.umeng.analytics.MobclickAgent;
import com.view.aMulitPointTouchListener;

import imageUtil.CallBackable;
import imageUtil.LomoFilter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class EditActivity extends Activity implements CallBackable{


	/**
	 * Set in initsucai. Every thumbnail builder and click handler reads assets through it, so
	 * initsucai must run before any of them.
	 */
	AssetManager assetManager;
	ImageView photo, frame;
	public String nowtext;
	private FrameLayout edit_layout;
	/**
	 * A filter's position indexes both filterlist, for the thumbnail, and filter_text, for the
	 * label.
	 */
	ArrayList<String> filterlist, framelist;
	/**
	 * File names from the asset folder of each sticker category, filled once in initsucai and used
	 * to rebuild pendantitems when a category tab is chosen.
	 */
	ArrayList<String> list_blood, list_chongji, list_fire, list_lizi,list_text,
			list_nengliang, list_texiao, list_weapon, list_wings, list_magic;
	private LinearLayout frameitems, filteritems, pendantitems, pendantbottom,
			textbgitem;
	TextView texiao, chongji, wing, blood, lizi, fire, weapon, nengliang,
			magic, more1, more2;
	LinearLayout pendant_text1, pendant_text2;
	private String imgurl;
	private LayoutInflater inflater;
	SignLayout sl;	
	private GPUImage mGPUImage;
	/**
	 * mypicture is the decoded source image. Every filter reads it rather than the displayed
	 * bitmap, so picking a second filter replaces the first instead of stacking on it.
	 */
	Bitmap mypicture,text_bit;
	Typeface typeface;
	/**
	 * Together with nowtext, this is the last text and color returned by add_text, used when a
	 * text background is tapped.
	 */
	public int nowcolor;
	ProgressDialog pd;
	String[] filter_text;
	/**
	 * Set at the start of each getTextBitmap call to 65% of the target bitmap; calText wraps lines
	 * at aviWidth, so it is only meaningful after getTextBitmap has set it.
	 */
	int aviHeight, aviWidth, totalHeight;
	Vector<String> m_lines = new Vector<String>();
	/**
	 * Kept as a field, so each getTextBitmap call starts its size search from the size the
	 * previous call ended on.
	 */
	int textsize=40;
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	/**
	 * findview must run first because initview and initsucai use the found views, and initsucai
	 * needs the inflater that initview sets.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_layout);
		findview();
		initview();
		initsucai();	
		sl.initInput(this);
	}
	public  void initview(){
		// Relies on the temp1.jpg written to external storage before this screen opens; the layout
		// size is taken from its pixel size.
		mypicture = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp1.jpg");
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				mypicture.getWidth(), mypicture.getHeight());
		typeface=Typeface.createFromAsset(getAssets(), "ziti.otf");
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Top and bottom bar heights are scaled from a 1280-pixel design height. Half of the spare
		// height is added to the top margin, so the picture sits centered between the bars.
		// Example: Sheight 1280 and a picture 800 tall give top 91, bottom 161, middle 228, so the
		// margin is 91+114=205.
		int top=Util.Sheight*91/1280;
		int bottom=Util.Sheight*161/1280;
		int middle=Util.Sheight-(top+bottom)-mypicture.getHeight();
		rl.setMargins(0, top+middle/2, 0,0 );
		edit_layout.setLayoutParams(rl);
		inflater = getLayoutInflater();
		photo.setOnTouchListener(new aMulitPointTouchListener());		
		photo.setImageBitmap(mypicture);
		mGPUImage = new GPUImage(this);
		GPUImageFilterTools.initFilter();
		pd=new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.setMessage("正在处理中,请稍后");		
		texiao.setTypeface(typeface);
		chongji.setTypeface(typeface);
		lizi.setTypeface(typeface);
		fire.setTypeface(typeface);
		blood.setTypeface(typeface);
		weapon.setTypeface(typeface);
		wing.setTypeface(typeface);
		magic.setTypeface(typeface);
		nengliang.setTypeface(typeface);
		more1.setTypeface(typeface);
		more2.setTypeface(typeface);
		// The texiao tab starts highlighted to match the texiao stickers that initsucai puts into
		// pendantitems.
		setLiZiTextColor(texiao);
	}

	public void findview(){
		photo=(ImageView)findViewById(R.id.photo);
		frame=(ImageView)findViewById(R.id.frame);
		edit_layout=(FrameLayout)findViewById(R.id.edit_layout);
		frameitems=(LinearLayout)findViewById(R.id.frameitems);
		sl=(SignLayout)findViewById(R.id.signlayout);
		textbgitem=(LinearLayout)findViewById(R.id.textbgitems);
		filteritems=(LinearLayout)findViewById(R.id.filteritems);
		pendantitems=(LinearLayout)findViewById(R.id.pendantitems);
		pendantbottom=(LinearLayout)findViewById(R.id.pendantbottom);
		texiao=(TextView)findViewById(R.id.texiao);
		chongji=(TextView)findViewById(R.id.chongji);
		wing=(TextView)findViewById(R.id.wing);
		blood=(TextView)findViewById(R.id.blood);
		lizi=(TextView)findViewById(R.id.lizi);
		weapon=(TextView)findViewById(R.id.weapon);
		fire=(TextView)findViewById(R.id.fire);
		more1=(TextView)findViewById(R.id.more);
		more2=(TextView)findViewById(R.id.more2);
		nengliang=(TextView)findViewById(R.id.nengliang);
		magic=(TextView)findViewById(R.id.magic);
		pendant_text1=(LinearLayout)findViewById(R.id.pendant_text1);
		pendant_text2=(LinearLayout)findViewById(R.id.pendant_text2);
	}

	public void initsucai(){
		assetManager = getAssets();
		framelist = new ArrayList<String>();
		// Frame thumbnails come from the frame asset folder. Clicking one loads the full frame
		// from the same folder into the frame overlay.
		framelist = getBitFromAssets(framelist, "frame");
		for (int i = 0; i < framelist.size(); i++) {
			frameitems.addView(insertImage(i, framelist, "frame","frame"));
		}
		list_blood = new ArrayList<String>();
		list_chongji = new ArrayList<String>();
		list_fire = new ArrayList<String>();
		list_nengliang = new ArrayList<String>();
		list_lizi = new ArrayList<String>();
		list_texiao = new ArrayList<String>();
		list_weapon = new ArrayList<String>();
		list_wings = new ArrayList<String>();
		list_texiao = new ArrayList<String>();
		list_magic=new ArrayList<String>();
		list_texiao = getBitFromAssets(list_texiao, "texiao");
		list_nengliang = new ArrayList<String>();
		list_nengliang = getBitFromAssets(list_nengliang, "nengliang");
		list_fire = new ArrayList<String>();
		list_fire = getBitFromAssets(list_fire, "fire");
		list_blood = new ArrayList<String>();
		list_blood = getBitFromAssets(list_blood, "blood");
		list_wings = new ArrayList<String>();
		list_wings = getBitFromAssets(list_wings, "wing");
		list_weapon = new ArrayList<String>();
		list_weapon = getBitFromAssets(list_weapon, "weapon");
		list_chongji = new ArrayList<String>();
		list_chongji = getBitFromAssets(list_chongji, "chongji");
		list_lizi = new ArrayList<String>();
		list_lizi = getBitFromAssets(list_lizi, "lizi");
		list_magic=new ArrayList<String>();
		list_magic=getBitFromAssets(list_magic, "magic");
		// The sticker panel opens on the texiao category by default.
		pendantitems.removeAllViews();
		for (int i = 0; i < list_texiao.size(); i++) {
			pendantitems.addView(insertImagePendant(i, list_texiao, "texiao","texiao"));
		}
		// The label order follows FilterBitmap positions: 0 is the original, 1 to 11 are GPU
		// filters, 12 is Lomo and 13 to 16 are pixel filters. Labels are looked up by thumbnail
		// index, so filter_img is expected to hold no more than these 17 files.
		filter_text=new String[]{ "原图", "浓郁", " 美白", " 绚丽", "深沉", "复古", "黑白", "清晰", " 素描" , " 浮雕 ", "多色彩","电影", "Lomo", "彩虹", "紫罗兰", "羽化","映红"};
		filterlist=new ArrayList<String>();
		filterlist=getBitFromAssets(filterlist, "filter_img");
		for(int i=0;i<filterlist.size();i++){
			filteritems.addView(FilterAddview(filter_text,i));	
		}
		list_text=new ArrayList<String>();
		list_text=getBitFromAssets(list_text, "drawtextbg");
		for(int i=0;i<list_text.size();i++){
			textbgitem.addView(insertTextBg(i, list_text, "drawtextbg"));
		}
	}
	
	/**
	 * Builds one text-background thumbnail. A tap redraws the current text onto that background
	 * and puts it on the topmost sticker.
	 */
	private View insertTextBg(final Integer position,
			ArrayList<String> list, final String foldername) {
		View v = inflater.inflate(R.layout.image_item, null);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		image.setAdjustViewBounds(true);
		image.setPadding(5, 5, 5, 5);
		image.setBackgroundResource(R.drawable.pendants_background);
		final String filename=list.get(position);
		InputStream is = null;
		try {
			is = assetManager.open(foldername + "/"
					+ list.get(position));
			image.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Bitmap b=null;
				try {
					// The path is remembered so that editing the text later (resultCode 2) redraws
					// onto the same background.
					Util.text_bit_filename=foldername + "/" + filename;
					// Canvas drawing in getTextBitmap needs a mutable bitmap, so the decoded asset
					// is copied as mutable ARGB_8888.
					b = BitmapFactory.decodeStream(assetManager.open(foldername + "/" + filename)).copy(
							Bitmap.Config.ARGB_8888, true);
				} catch (IOException e) {
					e.printStackTrace();
				}
						b=getTextBitmap(b, nowtext, nowcolor);
						MyImageView my = sl.findTopImage();
						if (my != null) {
							my.setImageBitmap(b);
							sl.scalFrame();
						}
			}
		});
		return v;
	}
	/**
	 * The thumbnail and the label start the same FilterBitmap. The spinner shown here is dismissed
	 * by Handler h or by processImageTask when no result arrives.
	 */
	public View FilterAddview(String[] filters,final int position) {
		View v = inflater.inflate(R.layout.filter_item_new, null);
		TextView text= (TextView) v.findViewById(R.id.text);
		text.setText(filters[position]);
		ImageView filterimage = (ImageView) v.findViewById(R.id.filter_item_image);
		filterimage.setAdjustViewBounds(true);
		filterimage.setPadding(3, 3, 3, 3);
		filterimage.setBackgroundResource(R.drawable.pendants_background);
		try {
			InputStream is = assetManager.open("filter_img/"+filterlist.get(position));
			filterimage.setImageBitmap(BitmapFactory.decodeStream(is));
		} catch (IOException e) {
			e.printStackTrace();
		}
		filterimage.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				pd.show();
				FilterBitmap fb = new FilterBitmap(EditActivity.this, position);
				fb.start();
			}
		});
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pd.show();
				FilterBitmap fb = new FilterBitmap(EditActivity.this, position);
				fb.start();
			}
		});
		return v;
	}

	/**
	 * Appends the names listed under the asset folder to the given list, in the order
	 * AssetManager.list returns them, and returns that same list.
	 */
	public ArrayList<String> getBitFromAssets(ArrayList<String> list,
			String foldername) {
		String[] files = null;
		try {
			files = assetManager.list(foldername);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < files.length; i++) {
			list.add(files[i]);
		}
		return list;
	}

	@Override
	public void callback(String result) {

	}
	/**
	 * Opens add_text in "change" mode. Its reply comes back to onActivityResult with resultCode 2
	 * and rewrites the topmost sticker.
	 */
	public void SetText(String s){
		Intent i = new Intent(EditActivity.this, add_text.class);
		i.putExtra("nowtext", s);
		i.putExtra("type", "change");
		startActivityForResult(i, 0);
	}
	/**
	 * Opens the uri through the activity's own content resolver and returns null when the stream
	 * cannot be opened.
	 */
	public Bitmap decodeUriAsBitmap(Uri uri, ContentResolver contentResolver) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public void Back(View v) {
		finish();
	}

	/**
	 * The selection border is turned off first so it is not drawn into the captured image.
	 */
	public void Save(View v) {
		MyImageView my = sl.findTopImage();
		if (my != null) {
			my.setDrawBorder(false);
			my.invalidate();
		}
		edit_layout.buildDrawingCache();
		edit_layout.setDrawingCacheEnabled(true);
		Bitmap b = edit_layout.getDrawingCache();
		// The drawing cache belongs to the view and is dropped when the cache is disabled at the
		// end of this method, so it is copied into a bitmap this method owns before saving.
		Bitmap mypicture = CreateBitmap(b);
		String filepath = saveexample(mypicture);
		String title="我的作品";
		String titleurlString="http://zhushou.360.cn/detail/index/soft_id/959661?recrefer=SE_D_%E7%AD%BE%E5%90%8D%E7%85%A7%E7%9B%B8%E6%9C%BA";
		String texthouzhuiString="";
		String imgurl="http://zhushou.360.cn/detail/index/soft_id/959661?recrefer=SE_D_%E7%AD%BE%E5%90%8D%E7%85%A7%E7%9B%B8%E6%9C%BA";
		Intent intent3 = new Intent(this, new_share_main.class);
		intent3.putExtra("picpath", filepath);
		intent3.putExtra("title",title);
		intent3.putExtra("titleurl", titleurlString);
		intent3.putExtra("houzhui", texthouzhuiString);
		intent3.putExtra("imgurl", imgurl);
		intent3.putExtra("pronum", "24");
		intent3.putExtra("proname", "effect_camera");
		// Sharing starts only when saveexample managed to write the file.
		if (filepath != null)
			startActivity(intent3);
		edit_layout.setDrawingCacheEnabled(false);
	}

	/**
	 * Draws b with an identity matrix onto a new ARGB_8888 bitmap of the same size, giving an
	 * independent copy.
	 */
	public Bitmap CreateBitmap(Bitmap b) {
		Bitmap mphoto = Bitmap.createBitmap(b.getWidth(),
				b.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mphoto);
		Matrix m = new Matrix();
		canvas.drawBitmap(b, m, null);
		return mphoto;
	}

	/**
	 * Writes a JPEG at quality 80, named by the current time in milliseconds. It also stores the
	 * path in imgurl. mkdir creates only the last directory level. Returns null if the file cannot
	 * be written.
	 */
	public String saveexample(Bitmap bitmap) {
		String filepath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			filepath = Environment.getExternalStorageDirectory()
					+ "/EffectCamera/";
		} else
			filepath = "/data/data/EffectCamera/";
		File dir = new File(filepath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		filepath = filepath + System.currentTimeMillis() + ".jpg";
		File file = new File(filepath);
		FileOutputStream outStream;
		try {
			outStream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		imgurl = filepath;
		return filepath;
	}

	/**
	 * Toggles the sticker panel and hides the other three, so at most one panel is visible.
	 * ShowFrame and ShowFilter follow the same pattern.
	 */
	public void ShowPendant(View v) {
		if (pendantbottom.getVisibility() == View.GONE)
			pendantbottom.setVisibility(View.VISIBLE);
		else
			pendantbottom.setVisibility(View.GONE);
		frameitems.setVisibility(View.GONE);
		filteritems.setVisibility(View.GONE);
		textbgitem.setVisibility(View.GONE);
	}

	public void ShowFrame(View v) {
		if (frameitems.getVisibility() == View.GONE)
			frameitems.setVisibility(View.VISIBLE);
		else
			frameitems.setVisibility(View.GONE);
		pendantbottom.setVisibility(View.GONE);
		filteritems.setVisibility(View.GONE);
		textbgitem.setVisibility(View.GONE);
	}
		public void ShowFilter(View v) {
		pendantbottom.setVisibility(View.GONE);
		frameitems.setVisibility(View.GONE);
		textbgitem.setVisibility(View.GONE);
		if (filteritems.getVisibility() == View.VISIBLE)
			filteritems.setVisibility(View.GONE);
		else
			filteritems.setVisibility(View.VISIBLE);
	}
	/**
	 * Opens add_text in "add" mode. A non-empty reply with resultCode 1 creates a new text sticker
	 * and opens the text-background panel.
	 */
	public void ShowText(View v) {
		pendantbottom.setVisibility(View.GONE);
		frameitems.setVisibility(View.GONE);
		filteritems.setVisibility(View.GONE);
		Intent i = new Intent();
		i.setClass(EditActivity.this, add_text.class);
		i.putExtra("type", "add");
		startActivityForResult(i, 0);
	}

	/**
	 * The thumbnail source depends on the file name: names starting with "a" come from the given
	 * asset folder, names starting with "d" come from the download asset folder, and any other
	 * entry is treated as a file path and decoded at 1/5 of each dimension. A tap always loads
	 * from the sourcefloder asset folder.
	 */
	private View insertImage(Integer position,
			ArrayList<String> list,final String foldername,final String sourcefloder) {
		View v = inflater.inflate(R.layout.frameitem, null);
		ImageView image = (ImageView) v.findViewById(R.id.frameview);
		image.setAdjustViewBounds(true);
		image.setPadding(5, 5, 5, 5);
		final String filename=list.get(position);
		if (filename.startsWith("a")) {
			try {
				InputStream is = assetManager.open(foldername + "/"
						+ list.get(position));
				image.setImageBitmap(BitmapFactory
						.decodeStream(is));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (filename.startsWith("d")) {
			try {
				InputStream is = assetManager.open("download/"
						+ list.get(position));
				image.setImageBitmap(BitmapFactory
						.decodeStream(is));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {			
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inSampleSize = 5;
			Bitmap framebit = BitmapFactory.decodeFile(list.get(position),
					option);
			image.setImageBitmap(framebit);
		}
		
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				frame.setVisibility(View.VISIBLE);
				try {
					Bitmap frame_bit = BitmapFactory.decodeStream(assetManager.open(sourcefloder+"/"+filename));
					frame.setImageBitmap(frame_bit);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return v;
	}

	/**
	 * Wraps an ImageInfo in a full-size MyImageView. Its matrix is translated so the bitmap's
	 * center lands on (x, y); for example, x 240, y 320 and a size of 432x256 give a translation
	 * of (24, 192).
	 */
	public void addPendant(ImageInfo info) {
		MyImageView iv = new MyImageView(this);
		iv.setPiority(Util.piority);
		iv.setInfo(info);
		iv.setImageBitmap(info.getBit());
		FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		float preX = info.getX();
		float preY = info.getY();
		iv.setPreX(preX);
		iv.setPreY(preY);
		iv.setmWidth(info.getWidth());
		iv.setmHeight(info.getHeight());
		iv.setLayoutParams(pa);
		iv.setDrawBorder(true);
		iv.getmMatrix().postTranslate(preX - info.getWidth() / 2, preY - info.getHeight() / 2);
		iv.getImageMatrix().set(iv.getmMatrix());
		// Only the newly added child keeps its border; all earlier children have theirs cleared
		// and are redrawn.
		sl.addView(iv, pa);
		if (sl.getChildCount() > 1) {
			for (int i = 0; i < sl.getChildCount() - 1; i++) {
				((MyImageView) sl.getChildAt(i)).setDrawBorder(false);
				((MyImageView) sl.getChildAt(i)).invalidate();
			}
		}
		// The next sticker gets a higher priority than this one.
		Util.piority++;
		System.gc();
	}
	/**
	 * resultCode 1 adds a new text sticker and resultCode 2 rewrites the topmost one. Empty or
	 * null text is ignored in both cases.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			if (resultCode == 1) 
			{
				System.out.println("1111");
				nowtext = data.getExtras().getString("text");
				nowcolor=data.getExtras().getInt("nowcolor");			
				if (nowtext != null && !nowtext.equals("")) {					
					drawtext();
					textbgitem.setVisibility(View.VISIBLE);
				}
			}else if(resultCode==2){
				InputStream is = null;
				MyImageView my = sl.findTopImage();
				ImageInfo info = my.getInfo();
				nowtext = data.getExtras().getString("text");
				nowcolor=data.getExtras().getInt("nowcolor");
				if (nowtext != null && !nowtext.equals("")&&my!=null) {
					// With no background chosen, the text is redrawn onto a blank transparent
					// bitmap of the sticker's current size. Otherwise the background asset is
					// reloaded, so the old text is not left under the new one.
					if(Util.text_bit_filename==null||Util.text_bit_filename.equals("")){
						text_bit=Bitmap.createBitmap(info.getBit().getWidth(), info.getBit().getHeight(), Bitmap.Config.ARGB_8888);
						my.getInfo().setText(nowtext);
						my.getInfo().setType("text");
						my.setImageBitmap(getTextBitmap(text_bit, nowtext, nowcolor));
						text_bit=null;
					}else{						
						try {
							is=assetManager.open(Util.text_bit_filename);
						} catch (IOException e) {
							e.printStackTrace();
						}
						text_bit=BitmapFactory.decodeStream(is).copy(Bitmap.Config.ARGB_8888, true);
						my.getInfo().setText(nowtext);
						my.setImageBitmap(getTextBitmap(text_bit, nowtext, nowcolor));
					}
				}
			}
		}
	}	public void drawtext() {
		Bitmap b = Bitmap.createBitmap(Util.Swidth*3/5,
				Util.Sheight/5, Bitmap.Config.ARGB_8888);
		ImageInfo info = new ImageInfo();
		info.setWidth(Util.Swidth*3/5);
		info.setHeight(Util.Sheight/5);
		info.setX(Util.Swidth/3);
		info.setY(Util.Sheight/4);
		info.setText(nowtext);
		info.setTextColor(nowcolor);
		info.setType("text");
		Util.count++;
		info.setCount(Util.count);
		info.setBit(getTextBitmap(b, nowtext,nowcolor));
		addPendant(info);
	}
	/**
	 * Fits the text into a 65% box of the bitmap by adjusting textsize and draws it onto the same
	 * bitmap, which must be mutable. For 432x256, the box is 280x166.
	 */
	public Bitmap getTextBitmap(Bitmap bitmap, String text, int color) {
		Canvas canvas = new Canvas(bitmap);
		// the text is sized to fill about 65% of the bitmap
		aviHeight = bitmap.getHeight()*65/100;
		aviWidth = bitmap.getWidth()*65/100;
		Paint textPaint=new Paint();
		textPaint.setTextSize(textsize);
		textPaint.setColor(color);
		m_lines = calText(textPaint, text);
		Rect rect = new Rect();
		textPaint.getTextBounds(text, 0, text.length(),
				rect);
		int textHeight = calTextHeight(textPaint);		
		// For a single line, the size grows until either the width or the line height comes within
		// 10 px of the box.
		if(m_lines.size()==1){
			while(rect.width()<aviWidth-10&&textHeight<aviHeight-10){
				textsize++;
				textPaint.setTextSize(textsize);
				textPaint.getTextBounds(text, 0, text.length(),
						rect);
				textHeight = calTextHeight(textPaint);	
			}
		}
		totalHeight = m_lines.size() * textHeight ;
		if(totalHeight<aviHeight){
			// The size keeps growing while all wrapped lines fit in less than the box height minus
			// 10. The text is re-wrapped at every size, so the line count can rise as it grows.
			while(totalHeight<aviHeight-10){
				textsize++;
				textPaint.setTextSize(textsize);
				m_lines = calText(textPaint, text);
				textHeight = calTextHeight(textPaint);			
				totalHeight = m_lines.size() * textHeight;
			}
		}
			// The size then shrinks until the total height fits the box; this is the step that
			// guarantees the fit.
			while (totalHeight > aviHeight) {
				textsize--;
				textPaint.setTextSize(textsize);
				m_lines = calText(textPaint, text);
				textHeight = calTextHeight(textPaint);			
				totalHeight = m_lines.size() * textHeight;
			}
		Rect firstRect=new Rect();
		textPaint.getTextBounds(m_lines.get(0), 0, m_lines.get(0).length(), firstRect);
		// Vertical start is a third of the spare height. Example: two lines of height 70 on a
		// 256-tall bitmap start at 38, giving baselines 108 and 178. Every line shares the x taken
		// from the first line's width.
		int y = (bitmap.getHeight() - (m_lines.size() * textHeight) )/3;
		for (String strLine : m_lines) {
			y += textHeight;
			canvas.drawText(strLine, (bitmap.getWidth()-firstRect.width())/2, y, textPaint);
		}
		return bitmap;
	}
	/**
	 * Greedy wrap: each line is the longest prefix that Paint.breakText fits into aviWidth, and
	 * the remainder is wrapped again. Empty text yields no lines.
	 */
	protected Vector<String> calText(Paint p, String text) {
		Vector<String> lines = new Vector<String>();
		
		while (text.length() > 0) {
			int nSize = p.breakText(text, true, aviWidth, null);
			
			lines.add(text.substring(0, nSize));
			text = text.substring(nSize);
		}
		return lines;
	}

	public int calTextHeight(Paint p) {

		Paint.FontMetrics fm = p.getFontMetrics();
		// ascent is negative, so descent minus ascent is the full glyph height. It is rounded up,
		// and 2 px are added as line spacing.
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent) + 2;
		return textHeight;
	}
	
	/**
	 * Replaces the GPU filter only when none is set or the new one is of a different class. A null
	 * filter, or one of the same class, keeps the current one.
	 */
	private void switchFilterTo(final GPUImageFilter filter) {
		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			mGPUImage.setFilter(mFilter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		}
	}
	/**
	 * Runs one filter off the UI thread. Positions 0 to 12 post their bitmap to h directly, and
	 * positions 13 to 16 hand off to processImageTask.
	 */
	class FilterBitmap extends Thread {
		CallBackable callback;
		int position;

		public FilterBitmap(CallBackable callback, int position) {
			super();
			this.callback = callback;
			this.position = position;
		}

		public void run() {
			super.run();
			if (position < 12) {
				if (position == 0) {
					Message msg=new Message();
					// Position 0 restores the unfiltered source.
					msg.obj=EditActivity.this.mypicture;
					h.sendMessage(msg);
				} else {
					// Positions 1 to 11 map to GPUImageFilterTools indices 0 to 10.
					switchFilterTo(GPUImageFilterTools.setSuMiao(EditActivity.this,
							position - 1));
					Message msg=new Message();
					// Renders synchronously on this worker thread; the result is posted to h
					// because views may only be changed on the UI thread.
					msg.obj=mGPUImage.getBitmapWithFilterApplied(mypicture);
					System.out.println("到了filter");
					h.sendMessage(msg);
					System.gc();
				}
			} else if (position == 12) {
				Message msg=new Message();
				msg.obj=new LomoFilter(mypicture).imageProcess().getDstBitmap();
				h.sendMessage(msg);
				System.gc();
			} else {
				// Any position outside 13 to 16 leaves imageFilter null, and the task then returns
				// the source image unprocessed.
				IImageFilter imageFilter = null;
				switch (position) {
				case 13:
					imageFilter = new RainBowFilter();
					break;
				case 14:
					imageFilter = new HslModifyFilter(300);
					break;
				case 15:
					imageFilter = new FeatherFilter();
					break;
				case 16:
					imageFilter = new HslModifyFilter(250);
					break;
				}
				new processImageTask(EditActivity.this, imageFilter)
						.execute();
			}
		}
	}

	/**
	 * Applies an IImageFilter to mypicture in the background and posts the result to h.
	 */
	public class processImageTask extends AsyncTask<Void, Void, Bitmap> {
		private IImageFilter filter;
		private Activity activity = null;

		public processImageTask(Activity activity, IImageFilter filter) {
			this.filter = filter;
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		public Bitmap doInBackground(Void... params) {
			Image img = null;
			try {
				img = new Image(mypicture);
				if (filter != null) {
					// The filter works on the Image's pixel buffer, and copyPixelsFromBuffer
					// writes that buffer back into the bitmap returned by getImage.
					img = filter.process(img);
					img.copyPixelsFromBuffer();
				}
				return img.getImage();
			} catch (Exception ex) {
				// On failure, the output bitmap is released and null is returned.
				if (img != null && !img.destImage.isRecycled()) {
					img.destImage.recycle();
					img.destImage = null;
					System.gc();
				}
			} finally {
				if (img != null && img.image.isRecycled()) {
					img.image.recycle();
					img.image = null;
					System.gc();
				}
			}
			return null;
		}

		protected void onPostExecute(Bitmap result) {
			// Only a non-null result reaches h. The spinner is dismissed here in either case,
			// since a failure never reaches the handler.
			if (result != null) {
				super.onPostExecute(result);
				Message msg=new Message();
				msg.obj=result;
				h.sendMessage(msg);
			}
			pd.dismiss();
		}
	}

	/**
	 * Created on the activity's thread, so handleMessage runs there. Every filter that succeeds
	 * ends here: it dismisses the spinner and shows the bitmap.
	 */
	Handler h = new Handler() {
		public void handleMessage(Message message) {
			pd.dismiss();
			photo.setImageBitmap((Bitmap) message.obj);
			System.out.println("到了handler");
		}
	};
	/**
	 * Same placement as the ImageInfo overload, but it builds a "pendant" ImageInfo at the
	 * bitmap's natural size and also calls sl.inva() after adding the view.
	 */
	public void addPendant(Bitmap bit){
		ImageInfo info = new ImageInfo();
		info.setWidth(bit.getWidth());
		info.setHeight(bit.getHeight());
		info.setX(Util.Swidth/3);
		info.setY(Util.Sheight/4);
		info.setType("pendant");
		info.setBit(bit);
		MyImageView iv = new MyImageView(this);
		iv.setPiority(Util.piority);
		iv.setInfo(info);
		iv.setImageBitmap(info.getBit());
		FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		float preX = info.getX();
		float preY = info.getY();
		iv.setPreX(preX);
		iv.setPreY(preY);
		iv.setmWidth(info.getWidth());
		iv.setmHeight(info.getHeight());
		iv.setLayoutParams(pa);
		iv.setDrawBorder(true);
		iv.getmMatrix().postTranslate(preX - info.getWidth() / 2, preY - info.getHeight() / 2);
		iv.getImageMatrix().set(iv.getmMatrix());
		sl.addView(iv, pa);
		if (sl.getChildCount() > 1) {
			for (int i = 0; i < sl.getChildCount() - 1; i++) {
				((MyImageView) sl.getChildAt(i)).setDrawBorder(false);
				((MyImageView) sl.getChildAt(i)).invalidate();
			}
		}
		Util.piority++;
		sl.inva();
		System.gc();
	}
	/**
	 * Each category tab rebuilds pendantitems from that category's list and asset folder, then
	 * highlights the tapped tab. The tabs below follow the same pattern.
	 */
	public void TurnTeXiao(View v){
		pendantitems.removeAllViews();
		for (int i = 0; i < list_texiao.size(); i++) {
			pendantitems.addView(insertImagePendant(i, list_texiao, "texiao","texiao"));
		}
		setLiZiTextColor((TextView)v);
	}
	/**
	 * nengliang is on the second tab row, so it uses setMoreTextColor.
	 */
	public void  ShowNengliang(View v){

		pendantitems.removeAllViews();
		for (int i = 0; i < list_nengliang.size(); i++) {
			pendantitems.addView(insertImagePendant(i, list_nengliang, "nengliang","nengliang"));
		}
		setMoreTextColor((TextView)v);
	}
	public void TurnChongji(View v){

		pendantitems.removeAllViews();
		for (int i = 0; i < list_chongji.size(); i++) {
			pendantitems.addView(insertImagePendant(i, list_chongji, "chongji","chongji"));
		}
		setLiZiTextColor((TextView)v);
	}
	public void TurnLizi(View v){

		pendantitems.removeAllViews();
		for (int i = 0; i < list_lizi.size(); i++) {
			pendantitems.addView(insertImagePendant(i, list_lizi, "lizi","lizi"));
		}
		setLiZiTextColor((TextView)v);
	}
	public void TurnWing(View v){

		pendantitems.removeAllViews();
		for (int i = 0; i < list_wings.size(); i++) {
			pendantitems.addView(insertImagePendant(i, list_wings, "wing","wing"));
		}
		setLiZiTextColor((TextView)v);
	}
	public void TurnBlood(View v){

		pendantitems.removeAllViews();
		for (int i = 0; i < list_blood.size(); i++) {
			pendantitems.addView(insertImagePendant(i, list_blood, "blood","blood"));
		}
		setLiZiTextColor((TextView)v);
	}
	public void TurnWeapon(View v){

		pendantitems.removeAllViews();
		for (int i = 0; i < list_weapon.size(); i++) {
			pendantitems.addView(insertImagePendant(i, list_weapon, "weapon","weapon"));
		}
		setLiZiTextColor((TextView)v);
	}	
	public void TurnFire(View v){

		pendantitems.removeAllViews();
		for (int i = 0; i < list_fire.size(); i++) {
			pendantitems.addView(insertImagePendant(i, list_fire, "fire","fire"));
		}
		setLiZiTextColor((TextView)v);
	}
	/**
	 * Switches to the second tab row and resets its tab colors; the sticker thumbnails shown stay
	 * unchanged until a tab is tapped.
	 */
	public void ShowMore(View v){

		pendant_text1.setVisibility(View.GONE);
		pendant_text2.setVisibility(View.VISIBLE);
		more2.setTextColor(Color.WHITE);
		magic.setTextColor(Color.WHITE);
		nengliang.setTextColor(Color.WHITE);
	}
	public void ShowMore2(View v){

		pendant_text1.setVisibility(View.VISIBLE);
		pendant_text2.setVisibility(View.GONE);
		texiao.setTextColor(Color.WHITE);
		chongji.setTextColor(Color.WHITE);
		blood.setTextColor(Color.WHITE);
		fire.setTextColor(Color.WHITE);
		wing.setTextColor(Color.WHITE);
		weapon.setTextColor(Color.WHITE);
		lizi.setTextColor(Color.WHITE);
	}
	public void ShowMagic(View v){

		pendantitems.removeAllViews();
		for(int i=0;i<list_magic.size();i++){
			pendantitems.addView(insertImagePendant(i, list_magic, "magic","magic"));
		}
		setMoreTextColor((TextView)v);
	}
	/**
	 * Whitens every first-row tab plus nengliang, then marks the given tab red.
	 */
	public void setLiZiTextColor(TextView textview){
		texiao.setTextColor(Color.WHITE);
		chongji.setTextColor(Color.WHITE);
		blood.setTextColor(Color.WHITE);
		fire.setTextColor(Color.WHITE);
		wing.setTextColor(Color.WHITE);
		weapon.setTextColor(Color.WHITE);
		lizi.setTextColor(Color.WHITE);
		nengliang.setTextColor(Color.WHITE);
		textview.setTextColor(Color.RED);
	}
	public void setMoreTextColor(TextView textview){
		more2.setTextColor(Color.WHITE);
		magic.setTextColor(Color.WHITE);
		nengliang.setTextColor(Color.WHITE);
		textview.setTextColor(Color.RED);
	}
	/**
	 * Builds one sticker thumbnail. A tap adds a sticker only for file names starting with "p",
	 * and loads the full image from bitpendantfolder.
	 */
	private View insertImagePendant(Integer position,
			ArrayList<String> list, final String foldername,final String bitpendantfolder) {
		View v = inflater.inflate(R.layout.image_item, null);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		image.setAdjustViewBounds(true);
		image.setPadding(5, 5, 5, 5);
		image.setBackgroundResource(R.drawable.sucai_item_bj);
		final String filename=list.get(position);
		try {
			InputStream is = assetManager.open(foldername + "/"
					+ list.get(position));
			image.setImageBitmap(BitmapFactory
					.decodeStream(is));
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if(filename.startsWith("p")){
					Bitmap pendant_bit = null;
					try {
						pendant_bit =BitmapFactory.decodeStream(assetManager.open(bitpendantfolder+"/"+filename));
						addPendant(pendant_bit);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		return v;
	}

 
    /**
     * The first back press closes any open panel; only when none is open does it ask before
     * leaving.
     */
    @Override
    public void onBackPressed() {
    	if(pendantbottom.getVisibility()==View.VISIBLE||frameitems.getVisibility()==View.VISIBLE||filteritems.getVisibility()==View.VISIBLE
    			||textbgitem.getVisibility()==View.VISIBLE){
    		pendantbottom.setVisibility(View.GONE);
    		frameitems.setVisibility(View.GONE);
    		filteritems.setVisibility(View.GONE);
    		textbgitem.setVisibility(View.GONE);
    	}else{
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否要放弃编辑退回主界面？")
               .setCancelable(false)
               .setPositiveButton("是", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                      EditActivity.this.finish();
                   }
               })
               .setNegativeButton("否", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();}
    }
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics sessions are paused and resumed together with the activity lifecycle.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
