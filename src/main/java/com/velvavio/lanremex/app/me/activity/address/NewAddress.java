/*
 * Lets the user enter a new delivery address and post it to the server. initView reads the area
 * values passed in the launch intent and shows them, and tapping the area row opens AddressChoose
 * with request code 10. onActivityResult then reloads the area values from the shared
 * Application.objMap. On submit, makeInfo checks the inputs and builds a ReceiptVo, which
 * saveAddress posts as JSON; on success the screen returns RESULT_OK and closes. onDestroy cancels
 * pending requests and clears the six area keys from objMap.
 */
package com.velvavio.lanremex.app.me.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.manager.GetPhoneNetWorkInfo;
import com.velvavio.lanremex.app.basic.util.Application;
import com.velvavio.lanremex.app.basic.util.CheckText;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.Judge;
import com.velvavio.lanremex.app.me.vo.ReceiptVo;

public class NewAddress extends Activity implements OnClickListener{
	private RelativeLayout back;//返回按钮
	private Button postBtn;//提交按钮
	private EditText nameText;//姓名
	private EditText phoneText;//手机号
	private EditText jiequText;//具体街区
	private TextView shengTextView;//所在地区省市区
	private RelativeLayout shengLinear;//选择地区
	private ToggleButton checkBox;//默认地址
	/**
	 * The i fields come from the extras shengi, shii and qui, and the n fields from shengn, shin
	 * and qun. Only the n fields are shown in shengTextView, while makeInfo passes the i fields to
	 * the ...Name setters and the n fields to setAreaPro, setAreaCity and setAreaQu.
	 */
	private String proi;
	private String cityi;
	private String qui;
	private String pron;
	private String cityn;
	private String qun;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_addr_new);
		initView();
	}
    //布局初始化
	private void initView() {
		back=(RelativeLayout) findViewById(R.id.head_black);
		back.setOnClickListener(this);
		
		shengTextView=(TextView) findViewById(R.id.my_set_buyaddress_sheng);
		jiequText=(EditText) findViewById(R.id.my_set_buyaddress_jiequ);
		jiequText.clearFocus();
		nameText=(EditText) findViewById(R.id.my_set_buyaddress_name);
		nameText.clearFocus();
		phoneText=(EditText) findViewById(R.id.my_set_buyaddress_phone);
		phoneText.clearFocus();
		checkBox=(ToggleButton) findViewById(R.id.my_set_address_checkbox);
		// A new address starts as the default: with the toggle left on, makeInfo sends isDefault
		// 1.
		checkBox.setChecked(true);
		shengLinear=(RelativeLayout) findViewById(R.id.my_set_buyaddress_sheng_linear);
		shengLinear.setOnClickListener(this);
		postBtn=(Button) findViewById(R.id.btn_update);
		postBtn.setOnClickListener(this);
		Intent intent = getIntent();
		proi = intent.getStringExtra("shengi");
		cityi = intent.getStringExtra("shii");
		qui=intent.getStringExtra("qui");
		pron=intent.getStringExtra("shengn");
		cityn = intent.getStringExtra("shin");
		qun=intent.getStringExtra("qun");
		// A missing extra is joined as the text null, so the label could read, for example, "X
		// null null".
		shengTextView.setText(pron+" "+cityn+" "+qun);
	}
	/**
	 * 
	 * 提交添加的地址
	 * 
	 */
	private void saveAddress() {
		try{
        	ReceiptVo vo = makeInfo();
        	// A null means makeInfo has already shown a toast for an empty field or a bad phone
        	// number, so nothing is posted.
        	if (vo == null) {
        		return;
        	}
        	RequestParams params = new RequestParams();
        	// The whole ReceiptVo goes as one JSON string in the parameter receiptVo.
        	params.put("receiptVo", JsonUtil.beanToJson(vo));   
            MyHttpClient.getDefault().post("/cus/receipt/v1/save", params, new MyJsonHttpResponseHandler() {
				@Override
				protected void onResponse(ExecutionResult result) {
					if (result.isSuccessed()) {
						// Only on success is RESULT_OK returned to the calling screen and this
						// screen closed; on failure it stays open and shows the server's message.
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						Toast.makeText(NewAddress.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
				}
            });
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	/**
	 * 提交添加地址的封装
	 * @return
	 */
	private ReceiptVo makeInfo() {
		ReceiptVo vo=null;
		String name = nameText.getText().toString();
		String phone = phoneText.getText().toString();
		String jieqv = jiequText.getText().toString();
		
		// Name, phone and street must all be non-empty by CheckText.isNUll before the phone format
		// is checked; either failure shows its toast and leaves vo null.
		if (!(CheckText.isNUll(name) || CheckText.isNUll(phone) || CheckText.isNUll(jieqv)) ) {
			if (Judge.isMobile(phone)) {
				int result;
				// The toggle maps to 1 when on and 0 when off, and is cast to byte for
				// setIsDefault.
				if(checkBox.isChecked()){
					result=1;
				}else{
					result=0;
				}
				GetPhoneNetWorkInfo getPhoneNetWorkInfo = new GetPhoneNetWorkInfo();
				// The network type is only logged and is not sent.
				String netType = getPhoneNetWorkInfo.getCurrentNetType(this);
				Log.i("show",netType);
				Log.i("do", "获取业务参数");
				SharedPreferences sharedPreferences_User = getSharedPreferences("login", MODE_PRIVATE);
		        // The operator id is the _id stored in the login preferences, or an empty string
		        // if none is saved.
		        String opUserId = sharedPreferences_User.getString("_id", "");
		        Log.i("show", "opUserId为"+opUserId);
				vo = new ReceiptVo();
				vo.setOpUserId(opUserId);
				vo.setAreaProName(proi);
				vo.setAreaCityName(cityi);
				vo.setAreaQuName(qui);
				vo.setAreaPro(pron);
				vo.setAreaCity(cityn);
				vo.setAreaQu(qun);
				vo.setName(name);
				vo.setMobile(phone);
				vo.setAddress(jieqv);
				vo.setIsDefault((byte)result);
			} else {
				Toast.makeText(this, "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT).show();
			}      
		} else {
			Toast.makeText(this, "输入框不能有空值", Toast.LENGTH_SHORT).show();
		}
		return vo;
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			// Request code 10 matches the AddressChoose launch in onClick; the chosen area is read
			// from Application.objMap rather than from the returned Intent.
			case 10:
				proi = (String) Application.objMap.get("shengi");
				cityi = (String) Application.objMap.get("shii");
				qui=(String) Application.objMap.get("qui");
				pron = (String) Application.objMap.get("shengn");
				cityn = (String) Application.objMap.get("shin");
				qun = (String) Application.objMap.get("qun");
				shengTextView.setText(pron+" "+cityn +" "+qun);
				break;
			default:
				break;
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		MyHttpClient.getDefault().cancelAllRequests();
		jiequText = null;
		nameText= null;
		phoneText =null;
		shengTextView =null;//所在地区省市区
		postBtn = null;
		checkBox = null;
		back=null;
		// Removing the six keys keeps a later screen that reads the shared map from picking up
		// this screen's selection.
		Application.objMap.remove("shengi");
		Application.objMap.remove("shii");
		Application.objMap.remove("qui");
		Application.objMap.remove("shengn");
		Application.objMap.remove("shin");
		Application.objMap.remove("qun");
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		 // ClickUtil.processFlag is static and shared by both address screens, and a tap is
		 // handled only while it is set; setProcessFlag and getTime run before the action is
		 // dispatched.
		 if (ClickUtil.processFlag) {  
             ClickUtil.setProcessFlag();  
             ClickUtil.getTime(); 
             switch (v.getId()) {
 			case R.id.head_black:
 				// Back returns RESULT_OK here, whereas UpdateAddress closes without setting a
 				// result.
 				setResult(Activity.RESULT_OK);
 				finish();
 				break;
 			case R.id.my_set_buyaddress_sheng_linear:
 				Intent intent1=new Intent(this, AddressChoose.class);
 				intent1.putExtra("shengid", proi);//传省份ID
				intent1.putExtra("shiid", cityi);//传城市ID
 				startActivityForResult(intent1, 10);	
 				break;
 			case R.id.btn_update:
 				saveAddress();
 				break;

 			default:
 				break;
 			}
		}
		
	}
}
