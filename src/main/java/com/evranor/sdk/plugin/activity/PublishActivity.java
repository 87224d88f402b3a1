/*
 * Shows one dialog-style screen, chosen by the "view_key" intent extra, in a fullscreen,
 * title-less window that dims what lies behind it. Screens are kept on a stack, and every push,
 * pop or replace shows the new top through setContentView. For "VIEW_PAY", onCreate first parses
 * the two JSON strings from the "payParams" bundle into static fields that createView then hands
 * to PayView. The back key is passed on to the screen on top.
 */
package com.evranor.sdk.plugin.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evranor.core.ui.ResourceHelper;
import com.evranor.sdk.ui2.KeyboardResizer;
import com.evranor.sdk.plugin.BaseActivity;
import com.evranor.sdk.ui.BaseView;
import com.evranor.sdk.ui.ExitView;
import com.evranor.sdk.ui.ForgotPwdView;
import com.evranor.sdk.ui.LoginView;
import com.evranor.sdk.ui.PayView;
import com.evranor.sdk.ui.RegisterView;

import java.util.Iterator;
import java.util.Stack;

import org.json.JSONObject;

public class PublishActivity extends BaseActivity {
	
    /**
     * The top entry is always the screen currently shown.
     */
    private Stack<View> viewStack = new Stack<View>();
    private String viewKey = ""; 	// 加载的页面
    /**
     * Static, so these are shared by all instances; a parse failure leaves a field holding its
     * earlier value.
     */
    private static JSONObject payPropJson;
    private static JSONObject payPropExtraJson;
    
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去除状态栏
		WindowManager.LayoutParams params = window.getAttributes();
		params.dimAmount = 0.8f ; 			// 设置背景变暗程度
		window.setAttributes(params);
		window.addFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND ); 	// 使窗口后面的内容变暗
		
		if ( getIntent() != null ) {
			viewKey = getIntent().getStringExtra( "view_key" ) ;
			if ( viewKey.equals( "VIEW_PAY" ) ) {
				Bundle bundle = getIntent().getBundleExtra( "payParams" );
				String payProp = bundle.getString( "payProp" );
				String payPropExtra = bundle.getString( "payPropExtra" );
				try {
					payPropJson = new JSONObject( payProp ) ;
					payPropExtraJson = new JSONObject( payPropExtra ) ;
				} catch ( Exception e ) {
					
				}
			}
		}
		
		ResourceHelper.init( getResources(), getPackageName() ) ;
		
		// An unknown key yields null, and the activity closes without showing anything.
		View v = createView( viewKey ) ; 
		if ( v != null ) {
			pushView(  v ); 
		}
		else {
			this.finish();
		}
		
	}
	
	/**
	 * Returns null for any key not listed below.
	 */
	private View createView( String key ) {
		if ( "VIEW_LOGIN".equals( key ) ) { 			// 登录对话框
			return new LoginView( that );
		}
		else if ( key.equals( "VIEW_REGISTER" ) ) { 	// 注册对话框
			return new RegisterView( that ) ;
		}
		else if ( key.equals( "VIEW_FORGOTPWD" ) ) { 	// 忘记密码对话框
			return new ForgotPwdView( that, "" ) ;
		}
		else if ( key.equals( "VIEW_PAY" ) ) { 	// 充值页面
			return new PayView( that, payPropJson, payPropExtraJson ) ;
		}
		else if ( key.equals( "VIEW_EXIT" ) ) { 	// 退出页面
			return new ExitView( that ) ;
		}
		
		return null;
	} 
	
	@Override
	public void setContentView(View v) {
		super.setContentView(v);
		// Links each BaseView to this activity as its parent.
		if (v instanceof BaseView) {
			((BaseView) v).setParentObj(this);
		}
		// The keyboard resizer is attached only when neither the current nor the requested
		// orientation is landscape, and this is checked on every screen change.
		if (that.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE && 
				that.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE	) {
			KeyboardResizer.attach(that);
		}
	}
	
	public Stack<View> getViewStack() {
		return viewStack;
	}
	
	/**
	 * With one screen or none left, the activity closes rather than show an empty window; with
	 * [Login, Register] it shows Login again.
	 */
	public void popView() {
		if (viewStack.size() <= 1) {
			finish();
		} else {
			viewStack.pop();
			setContentView(viewStack.peek());
		}
	}
	
	public void pushView( View view ) {
		viewStack.push( view );
		setContentView( view );
	}
	
	public void replaceView( View v ) {
		// The stack must not be empty, since Stack.pop throws EmptyStackException.
		viewStack.pop();
		pushView(v);
	}
	
	// 回退到类名为 key 的页面
	public boolean popToView( String key ) {
		// The first pass only checks that a screen with this full class name exists, so the stack
		// is left as it is on failure. The second pass pops from the top down to that screen. For
		// example, [Login, Register, ForgotPwd] with LoginView's class name pops two screens and
		// shows Login.
		if (!viewStack.isEmpty()) {
			Iterator<View> iterator = viewStack.iterator();
			View backView = null;
			while (iterator.hasNext()) {
				View view = iterator.next();
				String viewClzName = view.getClass().getName();
				if (!TextUtils.isEmpty(key) && key.equals(viewClzName)) {
					backView = view;
					break;
				}
			}

			if (backView == null)
				return false;

			while (!viewStack.isEmpty()) {
				View v = viewStack.peek();
				String viewClzName = v.getClass().getName();
				if (!TextUtils.isEmpty(key) && key.equals(viewClzName)) {
					setContentView(v);
					return true;
				}
				viewStack.pop();
			}
		}

		return false;
	}
	
	
	@Override
	public void onBackPressed() {
		// PayView asks for confirmation before cancelling; a top view that is not a BaseView
		// ignores the back key.
		if ( viewStack.isEmpty() ) {
			this.finish();
		}
		else {
			View v = viewStack.peek();
			if ( v instanceof BaseView ) {
				if ( v instanceof PayView ) {
					((PayView)v).showCancelDialog();
				}
				else {
					((BaseView)v).onBack();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
