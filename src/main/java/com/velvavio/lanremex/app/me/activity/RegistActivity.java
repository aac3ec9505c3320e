/*
 * Collects phone, SMS code, user name, password and an optional recommendation code for sign-up,
 * and adds the baby date and sex passed in the launching intent. Tapping the code link checks the
 * phone number, starts a 60-second TimeCount that locks the link, and posts an SMS request.
 * Tapping register runs getData, which calls makeUserInfo to check the fields and build a
 * UserRegisterVo, then posts it as JSON behind a loading dialog. Both requests go through the
 * shared MyHttpClient and show the server message when they fail. A successful registration closes
 * the screen after a short delay.
 */
package com.velvavio.lanremex.app.me.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.velvavio.lanremex.app.R;
import com.velvavio.lanremex.app.basic.activity.MainActivity;
import com.velvavio.lanremex.app.basic.http.ExecutionResult;
import com.velvavio.lanremex.app.basic.http.MyHttpClient;
import com.velvavio.lanremex.app.basic.http.MyJsonHttpResponseHandler;
import com.velvavio.lanremex.app.basic.util.CheckText;
import com.velvavio.lanremex.app.basic.util.ClickUtil;
import com.velvavio.lanremex.app.basic.util.JsonUtil;
import com.velvavio.lanremex.app.basic.util.Judge;
import com.velvavio.lanremex.app.basic.view.LoadingDialog;
import com.velvavio.lanremex.app.me.vo.UserRegisterVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class RegistActivity extends Activity implements View.OnClickListener {
	private EditText editText_phone;
	private EditText editText_auth;
	private EditText usersName;
	private EditText password;
	private EditText confirmPassword;
	private EditText editText_ic;
	private Button btn_register;
	private String netType;
	private String baby_date;
	/**
	 * Sex code from the intent extra, 0 when absent; StatusActivity sends 1, 2 or 4 together with
	 * a date, or 3 without one.
	 */
	private int sex;
	/**
	 * Set both in onClick for the code request and in makeUserInfo; getCode reads this field, so
	 * onClick must fill it before getCode runs.
	 */
	private String mobile = null;
	private String rand = null;
	private String name = null;
	private String pwd = null;
	private String confirmPwd = null;
	/**
	 * Created once in initView, so each valid code tap restarts the same countdown.
	 */
	private TimeCount time;
	private TextView textView_getcode;
	private RelativeLayout rl_back;
	Dialog dialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_start_register);
        // Null when the activity starts without a date, as with the fourth option in
        // StatusActivity; makeUserInfo then leaves the birthday unset.
        baby_date=getIntent().getStringExtra("baby_date");
        sex=getIntent().getIntExtra("sex", 0);
        initView();
    }
    
    private void initView(){
    	rl_back=(RelativeLayout) findViewById(R.id.head_black);
    	rl_back.setOnClickListener(this);
    	time = new TimeCount(60000, 1000);
    	textView_getcode=(TextView) findViewById(R.id.textView_getcode);
    	textView_getcode.setOnClickListener(this);
    	btn_register=(Button) findViewById(R.id.btn_register);
    	btn_register.setOnClickListener(this);
    	editText_ic=(EditText) findViewById(R.id.editText_ic);
    }
    
    
    
//    对设备的按键进行监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
		// The back key leaves through MainActivity with back=ok and consumes the event, while the
		// header back control in onClick only finishes.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent=new Intent(this,MainActivity.class); 
			intent.putExtra("back", "ok");
    		startActivity(intent);
    		finish();
    		return true;
    	}
		return super.onKeyDown(keyCode, event);
    }
    // 此函数得到了注册数据
  	private UserRegisterVo makeUserInfo() {
  		Log.i("where", "Regist");
  		Log.i("do", "获取网络数据");
  		editText_phone = (EditText) findViewById(R.id.editText_phone);
  		editText_auth = (EditText) findViewById(R.id.EditText_auth);
  		usersName = (EditText) findViewById(R.id.EditText_users);
  		password = (EditText) findViewById(R.id.EditText_password);
  		confirmPassword = (EditText) findViewById(R.id.EditText_ConfirmPassword);
  		// 得到写入对象的内容
  		rand = editText_auth.getText().toString();
  		name = usersName.getText().toString();
  		pwd = password.getText().toString();
  		confirmPwd = confirmPassword.getText().toString();
  		mobile = editText_phone.getText().toString();

  		// 查看输入框是否为空
  		if (CheckText.isNUll(rand) || CheckText.isNUll(name)
  				|| CheckText.isNUll(pwd) || CheckText.isNUll(confirmPwd)
  				|| CheckText.isNUll(mobile)) {
  			 Toast.makeText(this, "输入框不能有空值", Toast.LENGTH_SHORT).show();
  			return null;
  		} else if (!Judge.isMobile(mobile)) {
  			Toast.makeText(this, "手机号格式不正确，请重新输入", Toast.LENGTH_SHORT)
  			.show();
  			return null;
  		} else if (!Judge.isUserName(name)) {
  			Toast.makeText(this, "用户名格式不正确，请重新输入", Toast.LENGTH_SHORT)
  			.show();
  			return null;
  		} else if (!Judge.isPassword(pwd)) {
  			Toast.makeText(this, "密码格式不正确，请重新输入", Toast.LENGTH_SHORT)
  			.show();
  			return null;
  		} else if (!pwd.equals(confirmPwd)) {
  			Toast.makeText(this, "密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
  			return null;
  		}
  		Log.i("show", mobile);
  		UserRegisterVo user = new UserRegisterVo();
  		user.setUserName(name);
  		user.setPassword(pwd);
  		user.setConfirmPassword(confirmPwd);
  		user.setSmsRand(rand);
  		user.setPhone(mobile);
  		// Fixed codes sent with every registration; smsType 1 is the same value getCode sends as
  		// type.
  		user.setType(9);
  		user.setSmsType(1);
  		//手机码
		String imei = getSharedPreferences("system", Context.MODE_PRIVATE).getString("imei", null);
		user.setMobieImei(imei);
		//生日
  		if (baby_date!=null&&!"".equals(baby_date)) {
  			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
  			try {
				user.setBirthday(sdf.parse(baby_date).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
  		//性别
  		user.setSex((byte)sex);
  		
  		// A blank recommendation code is sent as an empty string.
  		if (editText_ic.getText().toString()==null||"".equals(editText_ic.getText().toString())) {
			user.setRecomCode("");
		}else {
			user.setRecomCode(editText_ic.getText().toString());
		}
  		return user;
  	}
    
      	//验证码
	   	private void getCode() {
			//点击获取验证码，请求接口
			RequestParams params = new RequestParams();
			params.put("type", 1);
			params.put("mobile", mobile);
			String imei = getSharedPreferences("system", Context.MODE_PRIVATE).getString("imei", null);
	        params.put("imei", imei);
			MyHttpClient.getDefault().post("/lanremex/sms/send", params, new MyJsonHttpResponseHandler() {
				@Override
				protected void onResponse(ExecutionResult r) {
				if (r .isSuccessed()) {
						
					} else {
						Toast.makeText(RegistActivity.this, r.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
	 	}
	   
  	// 注册
  	private void getData() {
  		// 获得用户信息
  		final UserRegisterVo user = makeUserInfo();
  		// Null means makeUserInfo has already shown the reason, so no request is sent.
  		if (user == null) {
  			return;
  		}
  		try {
  			// The dialog is dismissed in both response branches.
  			final Dialog dialog= new LoadingDialog().createLoadingDialog(this, "注册中，请稍等~");
            dialog.show();
  			RequestParams params = new RequestParams();
  			params.put("userRegisterVo", JsonUtil.beanToJson(user));
  			MyHttpClient.getDefault().post("/cus/user/v1/register", params,
  					new MyJsonHttpResponseHandler() {
  						@Override
  						protected void onResponse(ExecutionResult r) {
  							if (r.isSuccessed()) {
  								dialog.dismiss();
  	  							Toast.makeText(RegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
  								Handler handler = new Handler(); 
  								Runnable runnable = new Runnable(){
  								    @Override 
  								    public void run() { 
  								    	finish();
  								    } 
  								}; 
  								// Closes the screen 500 ms after the success toast.
  								handler.postDelayed(runnable, 500);
  							} else {
  								dialog.dismiss();
  								Toast.makeText(RegistActivity.this, r.getMessage(),
  										Toast.LENGTH_SHORT).show();
  							}    
  						}
  					});
  		} catch (Exception e) {
			e.printStackTrace();
		}
  	}
  	
    @Override
	public void onClick(View v) {
    	if (ClickUtil.processFlag) {
			ClickUtil.setProcessFlag();
			ClickUtil.getTime();
			switch (v.getId()) {
			case R.id.head_black:
				finish();
				break;
			case R.id.btn_register:
				getData();
				break;
			case R.id.textView_getcode:
				editText_phone = (EditText) findViewById(R.id.editText_phone);
				mobile = editText_phone.getText().toString();
				// An empty number and a malformed number each get their own toast; only a valid
				// number starts the countdown and the request.
				if(mobile!=null&&mobile.length()>0){
					if (Judge.isMobile(mobile)) {
						time.start();
						getCode();
					} else {
						Toast.makeText(this, "手机号格式不正确，请重新输入",
								Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "手机号码不能为空",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
		
	}
    @Override
    protected void onDestroy() {
    	// Cancels requests through the shared client, then swaps in an empty layout before the
    	// superclass teardown.
    	MyHttpClient.getDefault().cancelAllRequests();
    	setContentView(R.layout.view_null);
    	System.gc();
        super.onDestroy();
    }
    
    /**
     * Drives the code link's label: with 60000 ms in total and 1000 ms steps, a tick with 45300 ms
     * left shows 45 and the seconds character.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
                  super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {
        	textView_getcode.setText("重新验证");
        	textView_getcode.setClickable(true);//重新获得点击
        }
        @Override
        public void onTick(long millisUntilFinished) {
        	// Disabled on every tick and enabled again only in onFinish.
        	textView_getcode.setClickable(false);//防止重复点击
        	textView_getcode.setText(millisUntilFinished / 1000 +"秒");
        }
 }
}
