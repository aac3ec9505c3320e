/*
 * Shows an existing delivery address for editing, with options to save or delete it. initView
 * fills the form from the ReceiptVo passed as the extra receiptVo, and that object stays in vo as
 * the screen's state. Picking a new area through AddressChoose with request code 10 writes the
 * chosen ids back into vo in onActivityResult. Saving builds a fresh ReceiptVo from the form and
 * from vo and posts it to the save path that NewAddress also uses. Deleting asks for confirmation
 * before posting to the delete path, and either call returns RESULT_OK and closes on success.
 */
package com.velvavio.lanremex.app.me.activity.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.me.vo.ReceiptVo;

public class UpdateAddress extends Activity implements OnClickListener{
	private RelativeLayout back;//返回按钮
	private Button postBtn;//提交按钮
	private EditText nameText;//姓名
	private EditText phoneText;//手机号
	private EditText jiequText;//具体街区
	private TextView shengTextView;//所在地区省市区
	private RelativeLayout shengLinear;//选择地区
	private ToggleButton checkBox;//默认地址
	private RelativeLayout iv_icon;//删除 
	/**
	 * This is the address being edited; its _id and three ...Name area fields are what makeInfo
	 * carries into the saved object.
	 */
	private ReceiptVo vo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_me_addr_update);
		
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Pending requests are cancelled so that no late response handler calls setResult or
		// finish on this destroyed screen.
		MyHttpClient.getDefault().cancelAllRequests();
		nameText = null;
		phoneText = null;
		jiequText = null;
		shengTextView = null;
		shengLinear = null;
		postBtn = null;
		checkBox = null;
		vo = null;
		back = null;
		iv_icon = null;
		// The area keys written by the picker are cleared here, the same as in NewAddress.
		Application.objMap.remove("shengi");
		Application.objMap.remove("shii");
		Application.objMap.remove("qui");
		Application.objMap.remove("shengn");
		Application.objMap.remove("shin");
		Application.objMap.remove("qun");
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
    //布局初始化
	private void initView() {
		back=(RelativeLayout) findViewById(R.id.head_black);
		iv_icon=(RelativeLayout) findViewById(R.id.iv_icon);
		iv_icon.setOnClickListener(this);
		shengLinear=(RelativeLayout) findViewById(R.id.my_set_buyaddress_sheng_linear);
		shengTextView=(TextView) findViewById(R.id.my_set_buyaddress_sheng);
		jiequText=(EditText) findViewById(R.id.my_set_buyaddress_jiequ);
		jiequText.clearFocus();
		nameText=(EditText) findViewById(R.id.my_set_buyaddress_name);
		nameText.clearFocus();
		phoneText=(EditText) findViewById(R.id.my_set_buyaddress_phone);
		phoneText.clearFocus();
		checkBox=(ToggleButton) findViewById(R.id.my_set_address_checkbox);
		postBtn=(Button) findViewById(R.id.btn_update);
		
		back.setOnClickListener(this);
		shengLinear.setOnClickListener(this);
		postBtn.setOnClickListener(this);
		Intent intent=getIntent();
		// The receiptVo extra must be set, because vo is dereferenced right away and again in
		// later methods.
		vo=(ReceiptVo) intent.getSerializableExtra("receiptVo");
		shengTextView.setText(vo.getProCityQuName());
		phoneText.setText(vo.getMobile());
		nameText.setText(vo.getName());
		jiequText.setText(vo.getAddress());
		// getIsDefault returns a Byte object, so it must not be null here; a value of 1 turns the
		// toggle on and any other value turns it off.
		if(vo.getIsDefault().byteValue()==1){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		 if (ClickUtil.processFlag) {  
             ClickUtil.setProcessFlag();  
             ClickUtil.getTime(); 
             switch (v.getId()) {
 			case R.id.head_black:
 				// Back calls finish without setResult, so the caller receives Android's default
 				// RESULT_CANCELED.
 				finish();
 				break;
 			case R.id.my_set_buyaddress_sheng_linear:
 				Intent intent1=new Intent(this, AddressChoose.class);
 				// The ...Name values from vo are sent in the shengid and shiid slots, which
 				// NewAddress fills from proi and cityi.
 				intent1.putExtra("shengid", vo.getAreaProName());//传省份ID
				intent1.putExtra("shiid", vo.getAreaCityName());//传城市ID
 				startActivityForResult(intent1, 10);	
 				break;
 			case R.id.btn_update:
 				saveAddress();
 				break;
 			case R.id.iv_icon:
 				delete();
 				break;
 			default:
 				break;
 			}
		}
		
	}
	/**
	 * 删除地址
	 */
	private void delete(){
		  // Nothing is deleted unless the user taps the positive button.
		  new AlertDialog.Builder(this).setTitle("提示")//设置对话框标题

          .setMessage("亲，确定要删除吗？")//设置显示的内容

          .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮

              @Override
              public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                	dialog.dismiss();
                  	RequestParams params = new RequestParams();
        			// The address is identified by its own _id, while opUserId and userId both use
        			// the logged-in user's id from Application.app rather than the login
        			// preferences read in makeInfo.
        			params.put("_id", vo.get_id());
        			params.put("opUserId", Application.app.getUserVo().get_id());
        			params.put("userId", Application.app.getUserVo().get_id());
        			MyHttpClient.getDefault().post("/cus/receipt/v1/del", params,
        					new MyJsonHttpResponseHandler() {
        						@Override
        						protected void onResponse(ExecutionResult result) {
        							if (result.isSuccessed()) {
        								setResult(Activity.RESULT_OK);
        								finish();
        							} else {
        								Toast.makeText(UpdateAddress.this,result.getMessage(), Toast.LENGTH_SHORT).show();
        							}
        						}
        					});
              }

          }).setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加返回按钮

              @Override

              public void onClick(DialogInterface dialog, int which) {//响应事件

                  // Cancelling only dismisses the dialog and leaves the address unchanged.
                  dialog.dismiss();

              }

          }).show();//在按键响应事件中显示此对话框

    
	}
	/**
	 * 修改地址的封装
	 */
	private ReceiptVo makeInfo() {
		Log.i("where", "Regist");
		Log.i("do", "获取网络数据");
		int result;
		String name = nameText.getText().toString();
		String phone = phoneText.getText().toString();
		String jieqv = jiequText.getText().toString();
		// The toggle maps to 1 when on and 0 when off, the same as in NewAddress.
		if(checkBox.isChecked()){
			result=1;
		}else{
			result=0;
		}
		GetPhoneNetWorkInfo getPhoneNetWorkInfo = new GetPhoneNetWorkInfo();
		String netType = getPhoneNetWorkInfo.getCurrentNetType(this);
		Log.i("show",netType);
		Log.i("do", "获取业务参数");
		SharedPreferences sharedPreferences_User = getSharedPreferences("login", MODE_PRIVATE);
        // The operator id comes from the login preferences and defaults to an empty string.
        String opUserId = sharedPreferences_User.getString("_id", "");
        Log.i("show", "opUserId为"+opUserId);
		ReceiptVo receiptVo = new ReceiptVo();
		// Copying the existing _id is what distinguishes this object from the one NewAddress posts
		// to the same save path.
		receiptVo.set_id(vo.get_id());
		receiptVo.setOpUserId(opUserId);
		// Only the three ...Name area fields are set, taken from vo, which onActivityResult
		// updates after a new pick; the shengn, shin and qun values are never put into this
		// object.
		receiptVo.setAreaProName(vo.getAreaProName());
		receiptVo.setAreaCityName(vo.getAreaCityName());
		receiptVo.setAreaQuName(vo.getAreaQuName());
		receiptVo.setName(name);
		receiptVo.setMobile(phone);
		receiptVo.setAddress(jieqv);
		receiptVo.setIsDefault((byte)result);
		return receiptVo;
	}
	/**
	 * 
	 * 提交添加的地址
	 * 
	 */
	private void saveAddress() {
		try{
        	RequestParams params = new RequestParams();
        	// makeInfo always returns a new object and runs no field checks, so the request is
        	// sent whatever the form holds.
        	params.put("receiptVo", JsonUtil.beanToJson(makeInfo()));   
            MyHttpClient.getDefault().post("/cus/receipt/v1/save", params, new MyJsonHttpResponseHandler() {
				@Override
				protected void onResponse(ExecutionResult result) {
					if (result.isSuccessed()) {
						// On success RESULT_OK is returned and the screen closes; otherwise the
						// server's message is shown and the screen stays open.
						setResult(Activity.RESULT_OK);
						finish();
					}else{
						Toast.makeText(UpdateAddress.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
					
				}
            });
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode != Activity.RESULT_CANCELED) {
			
			switch (requestCode) {
			// Request code 10 comes from the area row in onClick. Of the values read from objMap,
			// the three ids are stored in vo for the next save, and the three n values are only
			// shown in the label.
			case 10:
				String proi = (String) Application.objMap.get("shengi");
				String cityi = (String) Application.objMap.get("shii");
				String qui=(String) Application.objMap.get("qui");
				String pron = (String) Application.objMap.get("shengn");
				String cityn = (String) Application.objMap.get("shin");
				String qun = (String) Application.objMap.get("qun");
				vo.setAreaProName(proi);
				vo.setAreaCityName(cityi);
				vo.setAreaQuName(qui);
				shengTextView.setText(pron+" "+cityn +" "+qun);
				break;
			default:
				break;
			}
		} 
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
