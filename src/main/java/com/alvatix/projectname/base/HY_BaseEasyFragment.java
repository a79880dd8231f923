/*
 * Fragment version of the activity base: onCreateView inflates HY_R_layout_id, runs the
 * HY_initLayoutParams hook, injects views into this fragment with xUtils, runs
 * HY_initWidgetAction, and then calls HY_init or shows a no-network toast. It reports page start
 * and end to the Umeng analytics agent on resume and pause, owns a progress dialog that is
 * replaced on each show, and repeats the reflective login check before starting activities. By
 * default HY_is_login returns false and HY_not_login_todo does nothing, so a target that requires
 * login is not started, and nothing is shown, unless a subclass overrides them.
 */
package com.alvatix.projectname.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alvatix.common.CustomDialog;
import com.alvatix.projectname.utils.Tools;
import com.lidroid.xutils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public abstract class HY_BaseEasyFragment extends Fragment {

	/**
	 * This class never assigns it, yet it is the Context of every Intent built here, so subclasses
	 * must set it before any start helper runs.
	 */
	public Activity activity;
	/**
	 * 在这里定义你这个Activity使用的layout的句柄
	 */
	public int HY_R_layout_id;
	/**
	 * Not read by this class; the start helpers look for a field of this name on the target class
	 * instead.
	 */
	public boolean  HY_request_login=false;

	public void dismissProgressDialog(){
		// The field is not cleared here; the next showProgressDialog call replaces it.
		if(mCustomDialog!=null){
			mCustomDialog.onStop();
		}
	}

	private CustomDialog mCustomDialog;
	/**
	 * 显示autodialog
	 */
	public void showProgressDialog(){
		if(mCustomDialog==null){
			// Built on getActivity(), so it has to be called while the fragment is attached.
			mCustomDialog = new CustomDialog(getActivity());
			mCustomDialog.onStart();
		}else {
			mCustomDialog.onStop();
			mCustomDialog=null;
			mCustomDialog = new CustomDialog(getActivity());
			mCustomDialog.onStart();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout parameters are not applied and the
		// view comes back unattached.
		View view=inflater.inflate(HY_R_layout_id, null);
		
		this.HY_initLayout();
	
		// Annotated fields are resolved against the inflated view, not the activity's window, and
		// this runs after the params hook.
		ViewUtils.inject(this, view);
		HY_initWidgetAction();
		
		//是否有网络连接
		if(this.HY_isNetWork()){
		   HY_activity_to_do();
		}else {	
		   // Without a network HY_init is never called for this view.
		   HY_no_network_todo();
		}
		Log.w("onCreate", "Setting the HY_activity_is_begin is false,sign this activity is not begin");
		return view;
	}
	
	

	/**
	 * 完成界面布局， 自动调用 定制化的UI和UI布局
	 */
	public void HY_initLayout() {
		Log.v("HY_initLayout", "this is begin layout");
		HY_initLayoutParams();// 定制化实现
	
	}

	/**
	 * 参数的设置 界面布局是，编写参数设置自动的钩子函数 用于在子类中进一步的参数配置
	 * 
	 */
	abstract public void HY_initLayoutParams();

	/**
	 * 在这里定义你这个Activity的所有控件id，并且完成动作监听
	 * 
	 */
	abstract public void HY_initWidgetAction();



	
	/**
	 * 默认检测网络
	 * @return
	 */
	protected boolean HY_isNetWork() {
		// getActivity() is non-null only while the fragment is attached, which holds during
		// onCreateView.
		return Tools.isNetworkAvailable(this.getActivity().getApplicationContext());
	}
	
	/**
	 * 每个Activity默认将initLayout函数结束后的结果放在这里初始化数据， 在这里完成数据的初始化等工作
	 * 如果用于有自定义的界面初始化工作，会被自动调动 the HY_activity_to_do
	 */
	public void HY_activity_to_do() {
		Log.v("HY_activity_to_do", "this activity is in the main todo");
		this.HY_init();
	}

	/**
	 * Activity的初始化工作，在这里完成数据的初始化等工作 如果用于有自定义的初始化工作，
	 * 会被自动调用the HY_activity_to_do
	 */
	abstract protected void HY_init();

	public boolean HY_is_login() {
		// The start helpers rely on this answer, so a subclass has to override it for
		// login-required targets to open.
		return false;
	}

	public void HY_not_login_todo() {

	}
	
	//没有网络的时候的 要做的事情
	public void  HY_no_network_todo(){
		Toast.makeText(this.getActivity().getApplicationContext(),"网络无连接，请检查！",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every subclass reports the same page name, so all of these fragments are counted as a
		// single page.
		MobclickAgent.onPageStart("MainScreen"); 
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page timing begun in onResume; the two calls form one pair for each visible
		// period.
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	 //跳转前检查目标Activity是否需要登录
		public void mStartActivity(Class<?> intentActivity,Bundle bundle){
			if(this.getIsRequireLogin(intentActivity)){
				if(HY_is_login()){
					// The Intent is built from the activity field and started through the
					// fragment's own startActivity.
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
			if(this.getIsRequireLogin(intentActivity)){
				if(HY_is_login()){
					Intent intent = new Intent(activity, intentActivity);
					// Started through the fragment, so the result is delivered to this fragment's
					// onActivityResult.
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
				// Only fields the target declares itself are returned, so a class without its own
				// HY_request_login counts as not requiring login.
				Field[] fields= intentActivity.getDeclaredFields();//获取所有成员  
				boolean f_value=false;
				for (Field f : fields) {  
				    if("HY_request_login".equals(f.getName())){  
				    	try {
				    		 // For a static field the string passed as the object is ignored and
				    		 // the class's value is read.
				    		 f_value=f.getBoolean(f.getName());
							return f_value;
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}catch (IllegalArgumentException e) {
                     	e.printStackTrace();
                     }
				     }  
				}
				// Reached when no field matched or reading it failed, which gives false.
				return f_value;
			}	
	
}
