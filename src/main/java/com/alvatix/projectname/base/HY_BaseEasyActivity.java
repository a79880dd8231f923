/*
 * Base for the app's activities that runs a fixed setup in onCreate: no title bar, portrait only,
 * the subclass's layout, the HY_initLayoutParams hook, xUtils view injection, HY_initWidgetAction,
 * and then HY_init or a no-network toast, depending on Tools.isNetworkAvailable. Each activity is
 * registered with MyActivityManager on creation and removed again in finish and in onDestroy. It
 * also provides a progress dialog that is replaced on each show, a double-click guard shared by
 * all activities, and start helpers that read a login flag on the target class by reflection
 * before launching it.
 */
package com.alvatix.projectname.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.alvatix.common.CustomDialog;
import com.alvatix.projectname.utils.MyActivityManager;
import com.alvatix.projectname.utils.Tools;
import com.lidroid.xutils.ViewUtils;

import java.lang.reflect.Field;

/**
 * 这是项目中所有见到的Activity的基础
 *注意：1、首先要扩展这个Activity，然后才能拥有快捷继承，和自动绑定R.layout 2、子类需要实现HY_init等抽象方法 3、onCreate中自动使用HY_R_layout_id设置布局
 */
public abstract class HY_BaseEasyActivity extends Activity {
	/**
	 * Static, so one timestamp is shared by every activity and every caller of isFastDoubleClick;
	 * it starts at 0.
	 */
	private static long lastClickTime; 

	/**
	 * This class never assigns it, yet it is the injection target and the Context of every Intent
	 * built here, so subclasses must set it by HY_initLayoutParams at the latest.
	 */
	public Activity activity;
	/**
	 * 在这里定义你这个Activity使用的layout的句柄
	 */
	public int HY_R_layout_id;
	/**
	 * getIsRequireLogin sees this flag only on a class that declares its own copy, because
	 * getDeclaredFields does not return inherited fields.
	 */
	public static boolean HY_request_login=false;
   @Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("HY_Base_onCreate", "this activity is in the base onCreate");
		// requestWindowFeature must run before any content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		/**设置竖向显示 锁住屏幕强制竖屏显示*/
		
		//默认所有的activity都使用HY_R_layout_id进行设置
		setContentView(this.HY_R_layout_id);
		
		// The content view is already set from HY_R_layout_id at this point, so subclasses have to
		// assign that id in a field initializer or constructor; none of the hooks run before it.
		this.HY_initLayout();
		// Injection runs after the params hook and before HY_initWidgetAction, so listeners can be
		// attached to injected views.
		ViewUtils.inject(activity);
		HY_initWidgetAction();
		
		
		//是否有网络连接
		if(this.HY_isNetWork()){
		   HY_activity_to_do();
		}else {	
		   // Without a network the subclass's HY_init is not called at all, only the toast is
		   // shown.
		   HY_no_network_todo();
		}
		
		//将当前activity加入到管理类中
		MyActivityManager.getInstance().addActivity(this);
		Log.w("onCreate", "Setting the HY_activity_is_begin is false,sign this activity is not begin");
	}

	/**
	 * 完成界面布局， 自动调用 定制化的UI和UI布局的识别
	 */
	public void HY_initLayout() {
		Log.v("HY_initLayout", "this is begin layout");
		HY_initLayoutParams();// 参数的配置和设置
		
	}

	/**1
	 * 参数的设置 界面布局是，编写参数设置自动的钩子函数 用于在子类中进一步的参数配置
	 * 
	 */
	abstract public void HY_initLayoutParams();

	/**2
	 * 在这里定义你这个Activity的所有控件id，并且完成动作监听
	 * 
	 */
	abstract public void HY_initWidgetAction();

	/**
	 * 在这里利用钩子函数实现所有的activity all
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 默认检测网络
	 * @return
	 */
	protected boolean HY_isNetWork() {
		return Tools.isNetworkAvailable(this.getApplicationContext());
	}
	
	/**
	 * 每个Activity默认将initLayout函数结束后的结果放在这里初始化数据， （在这里完成数据的初始化等工作）
	 * 如果用于有自定义的界面初始化工作，会被自动调动
	 */
	public void HY_activity_to_do() {
		Log.v("HY_activity_to_do", "this activity is in the main todo");
		this.HY_init();
	}

	/**
	 * Activity的初始化工作，在这里完成数据的初始化等工作 如果用于有自定义的初始化工作
	 * 会被自动调用the HY_activity_to_do
	 */
   abstract protected void HY_init();
   
   //是否登录
   public boolean HY_is_login(){
	   int randomNum=(int) (Math.random()*100);
	   boolean temp=false;
	   if(randomNum%2==0)
		   temp=true;
   	   
	   Toast.makeText(activity, temp?"已经登录！":"尚未登录！", Toast.LENGTH_SHORT).show();
   	   return temp;
   }
   
   //没有登录的时候要做的事情
   public void  HY_not_login_todo(){
	   Toast.makeText(activity, "您尚未登录噢 ！", Toast.LENGTH_SHORT).show();
   }
   
   //没有网络的时候的 要做的事情
   public void  HY_no_network_todo(){ 
	   Toast.makeText(getApplicationContext(),"网络无连接，请检查！", Toast.LENGTH_SHORT).show();
   }
   
    
	@Override
	protected void onDestroy() {
		 MyActivityManager.getInstance().removeActivity(this);
		// The progress dialog is stopped here so it does not outlive its activity.
		dismissProgressDialog();
		super.onDestroy();
	}

    

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	   //返回（方便不同地方的调用）
	public void back(View view){ 
		// A press within 500 ms of the last accepted click is ignored, so a double tap finishes
		// the activity only once.
		if (!isFastDoubleClick()) {
			finish();
		}					
	}

	   /**防连击，两次点击必须在500毫秒以上*/
	public static boolean isFastDoubleClick() {     
	        long time = System.currentTimeMillis();     
	        long timeD = time - lastClickTime;     
	        // Example: with lastClickTime at 1000, a call at 1300 gives 300 and returns true
	        // without storing; a call at 1600 gives 600, returns false and stores 1600. A negative
	        // difference counts as a normal click.
	        if ( 0 < timeD && timeD < 500) {   
	            return true;     
	        }     
	        lastClickTime = time;     
	        return false;     
	    }
	  
	
	@Override 
	public void finish(){
		// The activity is removed here and again in onDestroy, so the manager drops it on either
		// path.
		MyActivityManager.getInstance().removeActivity(this);
		super.finish();
	}
	  
    //跳转前检查目标Activity是否需要登录
	public void mStartActivity(Class<?> intentActivity,Bundle bundle){
		// Login is checked only when the target class asks for it; otherwise the Intent is started
		// at once with the given extras.
		if(this.getIsRequireLogin(intentActivity)){
			if(HY_is_login()){
				Intent intent = new Intent(activity, intentActivity);
				intent.putExtras(bundle);
				super.startActivity(intent);
			}else {
				this.HY_not_login_todo();
			}
		} else {
			Intent intent = new Intent(activity, intentActivity);
			intent.putExtras(bundle);
			super.startActivity(intent);
		}
	}
	
	
	/**
	 * 关闭grogressDialog
	 */
	public void dismissProgressDialog(){
		if(mCustomDialog!=null){
			mCustomDialog.onStop();
		}
	}
	
	
	/**
	 * 返回是否有网络连接
	 */
	protected boolean isNetWork(){
		return Tools.isNetworkAvailable(getApplicationContext());
	}


	private CustomDialog mCustomDialog;
	/**
	 * 显示grogressDialog
	 */
	public void showProgressDialog(){
		// An existing dialog is stopped and replaced by a new one bound to this activity, so
		// repeated calls never leave two dialogs from this field showing.
		if(mCustomDialog==null){
			mCustomDialog = new CustomDialog(this);
			mCustomDialog.onStart();
		}else {
			mCustomDialog.onStop();
			mCustomDialog=null;
			mCustomDialog = new CustomDialog(this);
			mCustomDialog.onStart();
		}
	}


	
		 
	//跳转前检查目标Activity是否需要登录
		public void mStartActivity(Class<?> intentActivity){
			if(this.getIsRequireLogin(intentActivity)){
				if(HY_is_login()){
					Intent intent = new Intent(activity, intentActivity);
					super.startActivity(intent);
				}else {
					this.HY_not_login_todo();
				}
			} else {
				Intent intent = new Intent(activity, intentActivity);
				super.startActivity(intent);
			}
		}
		
	//跳转前检查目标Activity是否需要登录
	public void mStartActivityForResult(Class<?> intentActivity,int requestCode){
		// requestCode comes back in onActivityResult only when the target is actually started.
		if(this.getIsRequireLogin(intentActivity)){
			if(HY_is_login()){
				Intent intent = new Intent(activity, intentActivity);
				super.startActivityForResult(intent, requestCode);
			}else {
				this.HY_not_login_todo();
			}
		} else {
			Intent intent = new Intent(activity, intentActivity);
			super.startActivityForResult(intent, requestCode);
		}
	}
	
	//跳转前检查目标Activity是否需要登录
		public void mStartActivityForResult(Class<?> intentActivity,int requestCode,Bundle bundle){
			if(this.getIsRequireLogin(intentActivity)){
				if(HY_is_login()){
					Intent intent = new Intent(activity, intentActivity);
					intent.putExtras(bundle);
					super.startActivityForResult(intent, requestCode);
				}else {
					this.HY_not_login_todo();
				}
			} else {
				Intent intent = new Intent(activity, intentActivity);
				intent.putExtras(bundle);
				super.startActivityForResult(intent, requestCode);
			}
		}
		
		// 获取各个Activity中的HY_request_login 值  用来判断是否需要登录，有些Activity不需要登录的
		boolean getIsRequireLogin(Class<?> intentActivity){
			Field[] fields= intentActivity.getDeclaredFields();//获取所有成员  
			boolean f_value=false;
			for (Field f : fields) {  
			    if("HY_request_login".equals(f.getName())){  
			    	try {
			    		 // The name string is passed as the object argument; for a static field
			    		 // that argument is ignored and the class's own value is read.
			    		 f_value=f.getBoolean(f.getName());
						return f_value;
					} catch (IllegalAccessException e) {
						// After either exception the loop goes on, and the method ends by
						// returning false.
						e.printStackTrace();
					}catch (IllegalArgumentException e) {
                 	e.printStackTrace();
                 }
			     }  
			}
			return f_value;
		}	
		
}
