/*
 * Shows one document's detail: title, date, view count, comment count, an image grid and a content
 * list, all parsed with Gson from the docVo JSON string that the list screen puts in
 * Application.objMap before starting it. onCreate binds the views in initView first, because
 * getDocumentData writes into them. The bottom bar opens comments, saves the document to the
 * user's collection through a POST, or shares it with ShareSDK's one-key panel. mDocumentVo is the
 * shared state: its isCollect flag decides the collection icon and whether another save is sent,
 * and onDestroy drops the objMap entry only when the activity is really finishing.
 */
package com.velvavio.lanremex.app.community.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.LinearLayoutForListView;
import com.velvavio.lanremex.app.basic.util.MyGridView;
import com.velvavio.lanremex.app.community.adapter.DocumentContentAdapter;
import com.velvavio.lanremex.app.community.adapter.DocumentImagesAdapter;
import com.velvavio.lanremex.app.community.entity.DocumentDetailVo;
import com.velvavio.lanremex.app.me.vo.GoodsCollectVo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 帖子详情
 */
@SuppressLint("NewApi")
public class DocumentActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rl_collection,rl_share,rl_comment;
	private ImageView collection_image;
	private DocumentDetailVo mDocumentVo ;
	
	private TextView title;
	private TextView date;
	private TextView browse;
	private TextView comment;
	
	private MyGridView gridView;
	private LinearLayoutForListView listView;
	
	/**
	 * Id of the shown document, passed to CommentActivity under document_id.
	 */
	private String mDocumentId ;
	/**
	 * File paths from the attach list in their original order, so a grid position is also the
	 * index handed to ImagesShowActivity.
	 */
	private ArrayList<String> mDocumentImagesUrls ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_community_document);
		mDocumentImagesUrls = new ArrayList<String>();
		initView();
		getDocumentData();
	}
	
	private void getDocumentData(){
		String docVo = (String)Application.objMap.get("docVo");
		Gson gson = new Gson();
		mDocumentVo = gson.fromJson(docVo, DocumentDetailVo.class);
		mDocumentId = mDocumentVo.get_id() ;
		
		title.setText(mDocumentVo.getName());
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		date.setText(time.format(mDocumentVo.getCreateTime()));
		browse.setText(String.valueOf(mDocumentVo.getPageView()));
		comment.setText(mDocumentVo.getComment().toString());
		for(int is=0;is<mDocumentVo.getAttachList().size();is++){
			mDocumentImagesUrls.add(mDocumentVo.getAttachList().get(is).getFilePath().toString());
		}
		DocumentImagesAdapter mListAdapter_images = new DocumentImagesAdapter(this, mDocumentImagesUrls);
		gridView.setAdapter(mListAdapter_images);
		// Content entries are shown through DocumentContentAdapter on the LinearLayoutForListView,
		// while the image paths above feed the grid.
		DocumentContentAdapter mCommentAdapter = new DocumentContentAdapter(this, mDocumentVo.getContentList());
		listView.setAdapter(mCommentAdapter);
		// isCollect may be null; only the value 1 counts as collected.
		if(mDocumentVo.getIsCollect() != null && mDocumentVo.getIsCollect() == 1){
			collection_image.setBackgroundResource(R.drawable.ic_collect_pink);
		}else{
			collection_image.setBackgroundResource(R.drawable.ic_collection);
		}
	}
	
	private void initView(){
		findViewById(R.id.head_black).setOnClickListener(this);
		
		title = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.date);
		browse = (TextView) findViewById(R.id.browse);
		comment = (TextView) findViewById(R.id.comment);
		
		gridView = (MyGridView) findViewById(R.id.gridPic);
		gridView.setFocusable(false);
		listView = (LinearLayoutForListView) findViewById(R.id.content_list);
		listView.setFocusable(false);
		collection_image = (ImageView) findViewById(R.id.collection_image);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,int position, long id) {
				if (ClickUtil.processFlag) {// 不在点击处理流程中
					ClickUtil.setProcessFlag();// 设置点击处理流程
					ClickUtil.getTime();
					Intent i =  new Intent(DocumentActivity.this,ImagesShowActivity.class);
					Bundle b = new Bundle();
					// The whole URL list and the tapped position go to the viewer so it can start
					// at that image.
					b.putSerializable("picUrls", mDocumentImagesUrls);
					b.putInt("position", position);
					i.putExtras(b);
					startActivity(i);
				}
			}
		});
		
		rl_comment = (RelativeLayout) findViewById(R.id.rl_comment);
		rl_comment.setOnClickListener(this);
		rl_collection = (RelativeLayout) findViewById(R.id.rl_collection);
		rl_collection.setOnClickListener(this);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);
		
		// 获取屏幕的高度和宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Each of the three bottom buttons gets a third of the screen width and 50 dp of height:
		// on a 1080-pixel-wide screen with density 3.0, that is 360 by 150 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels/3,(int) (50*dm.density));
		rl_comment.setLayoutParams(params);
		rl_collection.setLayoutParams(params);
		rl_share.setLayoutParams(params);
		
		
	}

	@Override
	public void onClick(View arg0) {
		
		Log.i("show","监听到点击事件");
		// Every view here shares one ClickUtil guard, so a tap while an earlier click is being
		// handled is ignored.
		if (ClickUtil.processFlag) {// 不在点击处理流程中
			ClickUtil.setProcessFlag();// 设置点击处理流程
			ClickUtil.getTime();
			switch (arg0.getId()) {
			case R.id.head_black:
				ImageLoader.getInstance().stop();
				ImageLoader.getInstance().clearMemoryCache();
				finish();
				break;
			case R.id.rl_comment:
				Intent comment = new Intent(this,CommentActivity.class);
				comment.putExtra("document_id",mDocumentId);
				startActivity(comment);
				break;
			case R.id.rl_collection:
				// A second save is not sent once isCollect is 1; addCollection sets it after the
				// server accepts.
				if(mDocumentVo.getIsCollect() == null || mDocumentVo.getIsCollect() != 1){
					addCollection();
				}
				break;
			case R.id.rl_share:
				ShareSDK.initSDK(this);
				OnekeyShare oks = new OnekeyShare();
				//关闭sso授权
				oks.disableSSOWhenAuthorize();
				// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
				oks.setTitle(mDocumentVo.getName());
				// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
				oks.setTitleUrl(mDocumentVo.getRealurl());
				// text是分享文本，所有平台都需要这个字段
				oks.setText(mDocumentVo.getName());
				// imageUrl是图片的网络地址
				oks.setImageUrl(mDocumentVo.getPicMainPath());
				// url仅在微信（包括好友和朋友圈）中使用
				oks.setUrl(mDocumentVo.getRealurl());
				// site是分享此内容的网站名称，仅在QQ空间使用
				oks.setSite(getString(R.string.app_name));
				// siteUrl是分享此内容的网站地址，仅在QQ空间使用
				oks.setSiteUrl("http://www.parenting-site.example");
				// 启动分享GUI
				oks.show(this);
				 break;
			default:
				break;
			}
		}
	}
	
	@SuppressWarnings("static-access")
	private void addCollection(){
		// A stored, non-empty _id in the login preferences marks a signed-in user; otherwise only
		// a toast is shown.
		String userId = getSharedPreferences("login", MODE_PRIVATE).getString("_id","");
        if (userId == null || "".equals(userId)) {
            Toast.makeText(this, "亲，还没有登录哦。赶快去我的那里登录吧！", Toast.LENGTH_SHORT).show();
        }else{
            // Both goodsId and _id carry the document id, the operating user comes from
            // Application.app, and the style is copied from the document. The whole object is sent
            // as one JSON string parameter.
            GoodsCollectVo vo = new GoodsCollectVo();
            vo.setGoodsId(mDocumentVo.get_id());
            vo.set_id(mDocumentVo.get_id());
            vo.setOpUserId(Application.app.getUserVo().get_id());
            vo.setStyle(mDocumentVo.getStyle());
            RequestParams params = new RequestParams();
            try {
                // If conversion throws, the trace is printed and the request goes on without this
                // parameter.
                params.put("goodsCollectVo", JsonUtil.beanToJson(vo));
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("picType", "l");
            MyHttpClient.getDefault().post("/cus/goodsCollect/v1/save",params,new MyJsonHttpResponseHandler(){

                @Override
                protected void onResponse(ExecutionResult r) {
                    // On success the icon and the local flag are updated together, so the next tap
                    // on the collection button does nothing.
                    if(r.isSuccessed()){
                        collection_image.setBackgroundResource(R.drawable.ic_collect_pink);
                        mDocumentVo.setIsCollect((byte)1);
                        Toast.makeText(DocumentActivity.this, "亲，收藏成功了哦。", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(DocumentActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; other keys and repeats return false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			ImageLoader.getInstance().stop();
			ImageLoader.getInstance().clearMemoryCache();
			finish();
			return true;
		}
		return false;
	}
	
	@Override
	protected void onDestroy() {
		// Cancels requests still running, so a late collection response does not touch this
		// destroyed screen.
		MyHttpClient.getDefault().cancelAllRequests();
		ImageLoader.getInstance().stop();
		ImageLoader.getInstance().clearMemoryCache();
		setContentView(R.layout.view_null);
		if (isFinishing()) {// 转屏重建时还要用
			Application.objMap.remove("docVo");
		}
		System.gc();
		super.onDestroy();
	}
}
