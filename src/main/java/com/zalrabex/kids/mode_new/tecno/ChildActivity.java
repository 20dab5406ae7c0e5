/*
 * Shows one content category as a cover flow of icons and opens the matching detail screen when
 * the top cover is tapped. onCreate wires the views, then fetches the category list through
 * HttpUtil, using the category_id that MyMainActivity set before starting this screen. getCateIcon
 * parses the JSON reply into CataList. A background thread then gives each entry its bitmap and
 * posts the list to the cover flow adapter. Each bitmap comes from an on-disk cache on external
 * storage, else a drawable with the same name, else a download. An empty reply, a "0" flag or a
 * JSONException shows a retry button that starts the fetch again.
 */
package com.zalrabex.kids.mode_new.tecno;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dolphinwang.imagecoverflow.CoverFlowView;
import com.zalrabex.kids.mode_new.tecno.adapter.MyCoverFlowAdapter;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.util.HttpUtil;
import com.zalrabex.kids.mode_new.tecno.util.OnHttpUtilListener;
import com.zalrabex.kids.mode_new.tecno.util.UrlUtil;
import com.zalrabex.kids.mode_new.tecno.vo.Cate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildActivity extends MyBaseActivity implements View.OnClickListener{
	
	protected static final String VIEW_LOG_TAG = "CoverFlowDemo";
	private CoverFlowView<MyCoverFlowAdapter> mCoverFlowView;
	private  ProgressBar bar;
    private ImageView reloadButton;
    private TextView tv_refreshnetwork;
    private ImageView back;
	private MyCoverFlowAdapter adapter;
	private String tag = "ChildActivity";
	/**
	 * Numeric form of category_id, handed to HttpUtil with the request; it keeps its previous
	 * value (0 at first) when category_id is empty.
	 */
	int state;
	/**
	 * Request code passed to requestPermissions.
	 */
	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS=124;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child);
		// init must run before initData, because the HTTP callbacks use the views and the adapter
		// that init creates.
		init();
		initData();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		mCoverFlowView = (CoverFlowView<MyCoverFlowAdapter>) findViewById(R.id.child_coverflow);
        back = (ImageView) findViewById(R.id.child_back);
        bar = (ProgressBar) findViewById(R.id.child_progressBar);
        reloadButton = (ImageView) findViewById(R.id.child_reloadButton);
        tv_refreshnetwork = (TextView) findViewById(R.id.tv_refreshnetwork);
        reloadButton.setOnClickListener(this);
        back.setOnClickListener(this);
		
		 // One adapter serves every load; loadBitmap swaps its covers with changeCover and sets it
		 // on the view again.
		 adapter = new MyCoverFlowAdapter(this);
		//监听
		mCoverFlowView.setCoverFlowListener(new CoverFlowView.CoverFlowListener<MyCoverFlowAdapter>() {
			@Override
			public void imageOnTop(CoverFlowView<MyCoverFlowAdapter> view,
					int position, float left, float top, float right,
					float bottom) {
				Log.e(VIEW_LOG_TAG, position+" on top!");
			}
			
			@Override
			public void topImageClicked(CoverFlowView<MyCoverFlowAdapter> view,
					int position) {
				Intent intent  =  new Intent();
				
				// category_id picks the target screen, and the tapped position picks the entry
				// whose ID is stored in category.
				if(category_id.equals(Constants.CATEGORY_INITIATE)){
				intent.setClass(ChildActivity.this, CategoryActivity.class);
				// When position is past the end of CataList, category keeps its earlier value and
				// the screen still opens.
				if(position<CataList.size()){
					category = CataList.get(position).getID();
					// FILED is the prefix joined to category_id as text, so a category_id of "7"
					// in this branch gives "1007", and in the cartoon branch "2007".
					AppManagerUtil.FILED = "100"+category_id;
				}
				}else if(category_id.equals(Constants.CATEGORY_CARTOON)){
					intent.setClass(ChildActivity.this, CartoonActivity.class);
					getItemposition(position);
					if(position<CataList.size()){
						category = CataList.get(position).getID();
						AppManagerUtil.FILED = "200"+category_id;
					}
				}else if(category_id.equals(Constants.CATEGORY_PICTURE)){
					intent.setClass(ChildActivity.this, PaintingActivity.class);
					if(position<CataList.size()){
						category = CataList.get(position).getID();
						AppManagerUtil.FILED = "300"+category_id;
					}
				}else if(category_id.equals(Constants.CATEGORY_SONG)){
					intent.setClass(ChildActivity.this, SongActivity.class);
					if(position<CataList.size()){
						category = CataList.get(position).getID();
						AppManagerUtil.FILED = "400"+category_id;
					}
					getItemposition(position);
				}
				startActivity(intent);
				
				for(int i=0;i<CataList.size();i++){
					Log.i(tag,"CataList大小：" + CataList.size() +CataList.get(i).getCateImage());
				}
				
				Log.e(VIEW_LOG_TAG, category+" clicked!");
				Log.e(VIEW_LOG_TAG, position+" clicked!");
			}
			
			@Override
			public void invalidationCompleted() {
				// Hides the spinner once the cover flow reports invalidationCompleted; the retry
				// handler shows it again before each new load.
				bar.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// A new list and a new HttpUtil are made on every call, including each retry, and getData
		// attaches a fresh listener to that HttpUtil.
		CataList = new ArrayList<Cate>();
		httpUtil = new HttpUtil();
		getData();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestMissingPermissions(){
	
		List<String> permissionsNeeded = new ArrayList<String>();
		
		final List<String> permissionsList = new ArrayList<String>();
		if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
			permissionsNeeded.add("GPS");
		if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
			permissionsNeeded.add("Read Storage");
		if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			permissionsNeeded.add("Write Storage");
		if (!addPermission(permissionsList, Manifest.permission.CALL_PHONE))
			permissionsNeeded.add("Call Phone");
		if (!addPermission(permissionsList, Manifest.permission.GET_ACCOUNTS))
			permissionsNeeded.add("Get Accounts");
		
		if (permissionsList.size() > 0) {
			if (permissionsNeeded.size() > 0) {
				requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
						REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
				return;
			}
			requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
					REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
			return;
		}else{
			Log.i("lala", "//////");
			getData();
		}

	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(List<String> permissionsList, String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}

	/**
	 * 网络请求数据方法
	 */
	private void getData(){
        int language = BaseApplication.getLanguageType();
        String channel = BaseApplication.getAppKey();
		// The request carries the language, the app key, the age from DayTime and a fixed sex of
		// 1.
		int sex = 1;
		int age = DayTime();
		String url = UrlUtil.getCateUrl(category_id,age,sex,language,channel,"123213",this);
		Log.e("url", url);
		// Integer.valueOf throws NumberFormatException for a non-numeric category_id; an empty id
		// skips the parse.
		if(!"".equals(category_id)) {
			state = Integer.valueOf(category_id);
		}
		httpUtil.setOnHttpUtilListener(new OnHttpUtilListener() {
			@Override
			public void OnPreinstall() {

			}

			@Override
			public void OnHttpUtil(String json, int state) {
				// An empty answer means no data, so the retry controls appear.
				if(json.equals("")){
					showReload();
				}else{
					try {
						JSONObject jsonobject = new JSONObject(json);
						String newStr = jsonobject.optString("flag");
						// A flag of "0" shows a toast and the retry button, and leaves the current
						// covers as they are. Any other flag replaces CataList and reloads the images.
						if("0".equals(newStr)) {
							final String msg = getResources().getString(R.string.loading_page_result);
							Toast.makeText(ChildActivity.this,msg + "",
									Toast.LENGTH_SHORT).show();
							showReload();
						} else {
							// getCateIcon must fill CataList before loadBitmap reads it;
							// loadBitmap is handed that same list object.
							getCateIcon(json);
							loadBitmap(CataList);
							Log.e(" ", CataList.size()+"");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An answer that is not JSON, such as an error page, offers the retry too.
						showReload();
					}
				}
			}

			// The retry button and text are shown, and the spinner is hidden.
			private void showReload() {
				reloadButton.setVisibility(View.VISIBLE);
				tv_refreshnetwork.setVisibility(View.VISIBLE);
				bar.setVisibility(View.GONE);
			}

			// One new thread fetches the bitmaps one after another, so the adapter sees the list
			// only when every entry has a bitmap or null. The Handler is created on the thread
			// that runs this callback, which therefore needs a Looper, and the adapter update is
			// posted back to that thread.
			private void loadBitmap(List<Cate> mCataList) {
				
				final Handler handler = new Handler();  
			    Thread th = new Thread(new Runnable() {  
			        
			            @Override  
			            public void run() {  
			                 for(final Cate cate : mCataList){
			                	 String cateImage = cate.getCateImage();
			                	 final Bitmap dlBitmap = getBitmapFromURL(cateImage);
			                	 cate.setCateBitmap(dlBitmap);
			                 }
			                 handler.post(new Runnable() {  
			                        
			                        @Override  
			                        public void run() {  
			                        	adapter.changeCover(mCataList);
			                    		mCoverFlowView.setAdapter(adapter);
			                    		adapter.notifyDataSetChanged();
			                        }  
			                  });  
			          }  
			     });  
	           th.start();  
					
			}

			// Looks first for a cached file on external storage, then for a drawable named after
			// the URL's file name, then downloads over HTTP. Only a downloaded or fallback image
			// is written to the cache, so a drawable hit is looked up again on every call.
			private Bitmap getBitmapFromURL(final String url) {
				String filename = url;
				final File getURLfile = new File(url);
				String fileName = getURLfile.getName();
				// token[0] is the file name up to its first dot: "Cat.Big.png" gives "Cat", which
				// is lowercased to "cat" for the drawable lookup.
				String[] token = fileName.split("\\.");
				Log.i("Bitmap", "图片名称"+ token[0].toLowerCase());
				filename = filename.replace("/", "+");
				filename = filename.replace(":", "+");
				filename = filename.replace("~", "s");
				// The two directory levels are created one at a time, because mkdir makes only the
				// last level of a path.
				File path = new File(Environment.getExternalStorageDirectory()+"//zalrabex");// 指向目录路径
				if (!path.exists()) // 查看是否存在此目录
				path.mkdir();// 创建文件目录
				File path1 = new File(Environment.getExternalStorageDirectory()+"//zalrabex//icon");// 指向目录路径
				if (!path1.exists()) // 查看是否存在此目录
				path1.mkdir();// 创建文件目录
				final File file = new File(Environment.getExternalStorageDirectory()+"//zalrabex//icon//"+filename);  
				Log.i("filepath", file.toString());
				// When the cached file exists it is decoded directly, and no drawable lookup or
				// network call is made.
				if (!file.exists()) {
					HttpURLConnection conn = null;
					try {
						// 优先使用应用内同名的资源图片
						try{
							Resources res = getResources();
							int resID = getApplicationContext().getResources().getIdentifier(token[0].toLowerCase(),"drawable",getApplicationContext().getPackageName());
							// getIdentifier returns 0 when no drawable has that name; a match is
							// returned at once and is not cached.
							if(resID!=0){
								return BitmapFactory.decodeResource(res, resID);
							}
						}catch(Exception e){
							Log.i("Bitmap", "沒有資源檔");
						}
						
						URL myFileUrl = new URL(url);
						conn = (HttpURLConnection) myFileUrl
						.openConnection();
						conn.setDoInput(true);
						conn.connect();
						Bitmap result ;
						// A status other than 200 yields the question1 drawable instead of null,
						// and that fallback is cached under this URL's name too, so later calls
						// read the file instead of downloading.
						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK ){
							 InputStream is = conn.getInputStream();
							 try {
								 result = BitmapFactory.decodeStream(is);
							 } finally {
								 is.close();
							 }
						}else{
							Resources res = getResources();
							result = BitmapFactory.decodeResource(res, R.drawable.question1);
						}
						final Bitmap bitmap = result;
						// 在后台线程中把图片缓存到本地文件
						new Thread() {

							@Override
							public void run() {
								// decodeStream returns null for data it cannot decode; then
								// nothing is written and null is returned.
								if (bitmap != null) {
									ByteArrayOutputStream bytes = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.PNG,
											40, bytes);
									try {
										file.createNewFile();
										FileOutputStream fo = new FileOutputStream(
												file);
										try {
											fo.write(bytes.toByteArray());
											fo.flush();
										} finally {
											fo.close();
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									Log.i("33", "result为空");
								}
							}

						}.start();
						return result;
					} catch (FileNotFoundException e) {
						Log.i("33", "没有该文件");
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// The connection is closed on every path, once the bitmap is read or failed.
						if (conn != null) {
							conn.disconnect();
						}
					}
				// Any URL or I/O error ends here, so the cover gets a null bitmap.
				return null;
				} else {
					Log.i("bitmappath", "图片路径："+file.toString());
					return BitmapFactory.decodeFile(file.toString());
				}
			}
		});
		
		httpUtil.getJsonString(url,state,age);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.child_back://点击按钮返回主界面
			finish();
			break;
		case R.id.child_reloadButton://重新获取网络图标
			// Retry hides its own controls, shows the spinner and reruns initData, which sends a
			// new request.
			reloadButton.setVisibility(View.INVISIBLE);
			tv_refreshnetwork.setVisibility(View.INVISIBLE);
			bar.setVisibility(View.VISIBLE);
			initData();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 按ID和属性存储cate对象
	 */
	public static void getCateIcon(String jsonStr){
		
		// Each element of "data" must have appId, appName, icon, images and appDesc; a missing key
		// stops the loop, and CataList keeps the entries parsed so far.
		try {
			JSONObject  jsonObj = new JSONObject(jsonStr);
			JSONArray data = jsonObj.getJSONArray("data");
			// The list is cleared only after "data" is found, so a reply without that array leaves
			// the old list in place.
			CataList.clear();
			for(int i = 0;i<data.length();i++){
				JSONObject c = data.getJSONObject(i);
				String id =c.getString("appId");
				String appName = c.getString("appName");
				String icon=c.getString("icon");
				String images = c.getString("images");
				String appDesc = c.getString("appDesc");
				Cate cate = new Cate();
				cate.setID(id);
				cate.setName(appName);
				cate.setCateImage(icon);
				cate.setImages(images);
				cate.setAppDesc(appDesc);
				CataList.add(cate);
				Log.e("数据", " - "+id+" - "+appName+" - "+icon);
			}
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
	}

/**
 * Deletes, depth first, every entry whose lastModified is below numDays, compared as raw
 * milliseconds, and returns the count, including deletions in subfolders. A subfolder is emptied
 * first, so it can then be deleted if it is old too. If listFiles returns null, the loop fails and
 * the catch absorbs it.
 */
private int clearCacheFolder(File dir, long numDays) {
	Log.i("info", "清楚缓存文件的方法");
	int deletedFiles = 0;
	if (dir!= null && dir.isDirectory()) {
		try {
			for (File child:dir.listFiles()) {
				Log.i("info", "child=========="+child.getName());
				
				if(child.isDirectory()) {
					deletedFiles += clearCacheFolder(child, numDays);
				}
				if (child.lastModified() < numDays) {
					if (child.delete()) {
						deletedFiles++;

					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	return deletedFiles;
}

/**
 * Lowercases ASCII A to Z by adding 32 to each char code, then returns the text after the last
 * '+', or the whole string when there is none: "http+++h+a+B.PNG" gives "b.png".
 */
public static String  aAChange(String s) {
	
	char []c=new char[s.length()];
	for( int i=0;i<s.length();i++) {
		char k=s.charAt(i);
		if(k>=65&&k<=90)
			k+=32;
		c[i]=k;
		
	}
	String b=new String(c);
	b = b.substring(b.lastIndexOf("+")+1);
	return b;
}


}
