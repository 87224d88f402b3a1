/*
 * Builds the login screen: username and password rows, a captcha row that stays hidden until the
 * server asks for it, a remember-password toggle, links to password recovery and registration, and
 * a login button. The constructor takes the game's login callback from SdkController, computes the
 * shared row width, then calls initView; the overridden getContView, getTitleView and getMainView
 * supply the container, title bar and body. A login tap checks the input, then login() sends it
 * through LoginManager, stores or clears the saved password and reports code 1 to the callback.
 * Closing reports code 3 and exits the app. Holding the login button runs a background counter
 * that posts to a main-thread handler to show version details.
 */
package com.evranor.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evranor.core.callback.ResponseCallback;
import com.evranor.core.layout.AlignmentHelper;
import com.evranor.core.widget.DrawableFactory;
import com.evranor.core.ui.ImageHelper;
import com.evranor.core.ui.ViewHelper;
import com.evranor.sdk.R;
import com.evranor.sdk.api.PublishGameApi;
import com.evranor.sdk.internal.LoginManager;
import com.evranor.sdk.internal.SdkController;
import com.evranor.sdk.ui2.CommonUtil;
import com.evranor.sdk.ui2.SdkConfig;
import com.evranor.sdk.ui2.SdkTheme;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public class LoginView extends BaseView
{
    /**
     * Created by getUsernameLayout, getPwdLayout and getPicLayout; the click listeners read them,
     * so those builders must have run before any tap is handled.
     */
    private EditText usernameInput , pwdInput , picCodeInput;
    /**
     * Starts false so the password is masked, matching the hide icon the eye button starts with;
     * each eye tap flips it.
     */
    private boolean pwdVisible = false;
    /**
     * Wraps the captcha row and its divider; starts GONE and is only made visible by a login
     * failure with error code 2035.
     */
    private LinearLayout picCodeLayout;
    private ImageView picCodeImage;
    LinearLayout bottomLayout;
    /**
     * Static, so every instance shares it and the last constructor to run sets it; each row
     * builder reads it as its width.
     */
    private static int contentWidth = 0;

    private static final int MSG_SHOW_VERSION = 0;
    /**
     * Static and replaced by each constructor; the press-counting thread posts MSG_SHOW_VERSION to
     * whichever handler is current.
     */
    private static Handler handler;

    private static int pressSeconds = 0;
    /**
     * Volatile so the counting thread sees the UI thread set it to false on release; pressSeconds
     * is not volatile and is also written by both threads.
     */
    private static volatile boolean pressing = false;

    /**
     * Read once at construction; login success and onClose check it for null before calling it.
     */
    private PublishGameApi.ILoginCallback loginCallback;
    public LoginView( Context context )
    {
        super( context );

        this.setOrientation( LinearLayout.VERTICAL );
        this.setGravity( Gravity.CENTER );

        loginCallback = SdkController.getInstance().getLoginCallback();

        // Must run before initView because the row builders size themselves from contentWidth. For
        // example, a theme width of 500 and a ratio of 1.2 give 600 for every row.
        contentWidth = (int)( ( isLandscape ? SdkTheme.LANDSCAPE_WIDTH : SdkTheme.PORTRAIT_WIDTH ) * SdkConfig.DEFAULT_RATIO );

        initView();

        // Must run after initView, because the tagged view exists only once the tree is built.
        bottomLayout = (LinearLayout) this.findViewWithTag( "底部布局" );

        // Bound to the main looper so the toast runs on the UI thread even though the message
        // comes from the background counting thread.
        handler = new Handler( mContext.getMainLooper() )
        {
            @Override
            public void dispatchMessage( Message msg )
            {
                // The base dispatch runs first; the switch then reacts to what, so any other
                // message code is ignored.
                super.dispatchMessage( msg );

                switch( msg.what )
                {
                    case MSG_SHOW_VERSION:
                        CommonUtil.showToast( mContext ,
                                "接入版本:" + SdkController.getInstance().getSdkVersion() + "\n" +
                                        "热更版本:" + SdkConfig.VERSION );
                        break;
                }
            }
        };
    }

    @Override
    protected LinearLayout getContView()
    {
        final LinearLayout contView = super.getContView();
        // Lets the container shrink to the height of the form instead of keeping the height the
        // base class gave it.
        contView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

        return contView;
    }

    @Override
    protected RelativeLayout getTitleView()
    {
        return createTitleLayout( "星河游戏" , false , false , false , null );
    }

    @Override
    protected LinearLayout getMainView()
    {
        LinearLayout lay , l;
        TextView btnForgotPwd;

        // The body column; each block below is appended in order, so the order of addView calls is
        // the on-screen order from top to bottom.
        lay = createLinearLayout( true , true , Gravity.CENTER_HORIZONTAL , 0 );
        lay.setPadding( SdkTheme.TEXT_SIZE_27 , 0 , SdkTheme.TEXT_SIZE_27 , SdkTheme.TEXT_SIZE_27 );
        lay.setBackgroundColor( Color.WHITE );

        // 添加用户名布局
        lay.addView( this.getUsernameLayout() );

        // 添加输入用户名与密码的分隔线
        l = createLine( true , SdkTheme.COLOR_GRAY_LIGHT , 1 );
        l.getLayoutParams().width = contentWidth;
        lay.addView( l );

        // 添加密码布局
        lay.addView( this.getPwdLayout() );

        // 添加下一个分隔线
        l = createLine( true , SdkTheme.COLOR_GRAY_LIGHT , 1 );
        l.getLayoutParams().width = contentWidth;
        lay.addView( l );

        // 添加图片验证码布局
        picCodeLayout = createLinearLayout( true , true , Gravity.CENTER_HORIZONTAL , 0 );
        picCodeLayout.addView( this.getPicLayout() );

        // 添加分隔线
        l = createLine( true , SdkTheme.COLOR_GRAY_LIGHT , 1 );
        l.getLayoutParams().width = contentWidth;
        picCodeLayout.addView( l );
        // Hidden with GONE so it takes no space until a 2035 error shows it.
        picCodeLayout.setVisibility( View.GONE );
        lay.addView( picCodeLayout );

        // 分隔线
        lay.addView( createLine( true , 0 , SdkTheme.TEXT_SIZE_LARGE ) );

        // The platform check mark is replaced by a transparent drawable and the state is shown by
        // swapping the background image. It starts checked, so remembering the password is on
        // unless the user turns it off.
        final CheckBox checkBox = new CheckBox( mContext );
        checkBox.setLayoutParams( new LinearLayout.LayoutParams( SdkTheme.TEXT_SIZE_24 , SdkTheme.TEXT_SIZE_24 ) );
        checkBox.setButtonDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        checkBox.setBackgroundDrawable( getDrawable( "bq_checked" ) );
        checkBox.setChecked( true );
        checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged( CompoundButton buttonView , boolean isChecked )
            {
                if( isChecked )
                {
                    checkBox.setBackgroundDrawable( getDrawable( "bq_checked" ) );
                }
                else
                {
                    checkBox.setBackgroundDrawable( getDrawable( "bq_unchecked" ) );
                }
            }
        });

        TextView rememberText = createTextView( "记住密码" , SdkTheme.COLOR_GRAY_LIGHT , SdkTheme.DIM_12 );

        // 记住密码布局
        l = createAlignedLayout( AlignmentHelper.Alignment.ALIGN_LEFT , false , SdkTheme.TEXT_SIZE_SMALL ,
                checkBox , rememberText );
        l.setGravity( Gravity.CENTER_VERTICAL );

        btnForgotPwd = createColorTextView( "忘记密码" , SdkTheme.COLOR_LINK_BLUE , SdkTheme.COLOR_LINK_BLUE , SdkTheme.DIM_12 );
        btnForgotPwd.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                String username = usernameInput.getText().toString();
                // Prefills the recovery screen with the username only when it passes the phone
                // check; an email or an invalid entry opens it with an empty field.
                if( LoginManager.isValidPhone( username ) )
                {
                    pushView( new ForgotPwdView( mContext , username ) );
                }
                else
                {
                    pushView( new ForgotPwdView( mContext , "" ) );
                }
            }
        });

        // 添加记住密码 忘记密码布局
        l = createAlignedLayout( AlignmentHelper.Alignment.ALIGN_ENDS_BOTH , true , 0 ,
                l , btnForgotPwd );
        l.getLayoutParams().width = contentWidth;
        lay.addView( l );

        // 分隔线
        lay.addView( createLine( true , 0 , SdkTheme.TEXT_SIZE_24 ) );

        // Saved credentials are read under type "1", the same type passed to login() below, so
        // what a successful login saves is what the next screen loads.
        String username = LoginManager.getInstance().getSavedLoginUsername( "1" );
        String pwd = LoginManager.getInstance().getSavedLoginPassword( "1" );

        // Cursor is moved to the end of the restored text; an empty or null saved value leaves the
        // field blank.
        if( ! TextUtils.isEmpty( username ) )
        {
            this.usernameInput.setText( username );
            this.usernameInput.setSelection( username.length() );
        }

        if( ! TextUtils.isEmpty( pwd ) )
        {
            this.pwdInput.setText( pwd );
            this.pwdInput.setSelection( pwd.length() );

            // A saved password keeps the box checked, which matches a login that chose to save it.
            checkBox.setChecked( true );
        }

        final Button login = createButton( "登录" , SdkTheme.COLOR_WHITE , SdkTheme.DIM_16 , 0.88F );
        // 按住登录按钮满10秒时显示版本信息
        login.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v , MotionEvent event )
            {
                switch( event.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:
                        // Pressed look on touch-down; ACTION_UP and ACTION_CANCEL restore the
                        // normal colour.
                        login.setBackgroundDrawable( DrawableFactory.createDrawable(
                                1 , SdkTheme.COLOR_BLUE , SdkTheme.COLOR_BLUE ) );

                        // Each press starts a new counting thread, which runs until ACTION_UP or
                        // ACTION_CANCEL clears pressing. The counter resets at every tenth second,
                        // so holding for 25 seconds shows the version toast twice.
                        pressing = true;
                        pressSeconds = 0;
                        new Thread( new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                while( pressing )
                                {
                                    try
                                    {
                                        // An interrupt is only printed and the loop goes on; the
                                        // loop checks pressing once per second, so after a release
                                        // at 3.4 seconds the thread wakes at 4, sees pressing
                                        // false and exits.
                                        Thread.sleep( 1000 );
                                    }
                                    catch( InterruptedException e )
                                    {
                                        e.printStackTrace();
                                    }
                                    pressSeconds++;

                                    if( pressSeconds == 10 )
                                    {
                                        pressSeconds = 0;
                                        handler.sendEmptyMessage( MSG_SHOW_VERSION );
                                    }
                                }
                            }
                        }).start();

                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        login.setBackgroundDrawable( DrawableFactory.createDrawable( 1 ,
                                SdkTheme.COLOR_LINK_BLUE , SdkTheme.COLOR_LINK_BLUE ) );

                        pressing = false;
                        break;
                }

                // Returning false leaves the event unconsumed so the click listener below still
                // fires on a tap.
                return false;
            }
        });

        // 登录
        login.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                final String username = usernameInput.getText().toString();
                final String pwd = pwdInput.getText().toString();

                // Checks run in order and stop at the first failure: empty username, then empty
                // password, then password format. For example, a filled username and an empty
                // password show only the password prompt.
                if( TextUtils.isEmpty( username ) )
                {
                    CommonUtil.showToast( mContext , "请输入手机号码或邮箱" );
                }
                else if( TextUtils.isEmpty( pwd ) )
                {
                    CommonUtil.showToast( mContext , "请输入密码" );
                }
                else if( ! LoginManager.isValidPassword( pwd ) )
                {
                    CommonUtil.showToast( mContext , "请输入6-16位，数字、字母（密码区分大小写）" );
                }
                else
                {
                    String picCode;
                    // Only a GONE captcha input yields an empty code here; otherwise its text is
                    // sent.
                    if( picCodeInput.getVisibility() == GONE )
                    {
                        picCode = "";
                    }
                    else
                    {
                        picCode = picCodeInput.getText().toString();
                    }

                    // Normalises a null or empty code to the empty string before the request.
                    if( TextUtils.isEmpty( picCode ) )
                    {
                        picCode = "";
                    }

                    // The checkbox state decides whether login() stores or clears the saved
                    // password after success.
                    login( username , pwd , "1" , checkBox.isChecked() , picCode );
                }
            }
        });

        lay.addView( login );

        // 分隔线
        lay.addView( createLine( true , 0 , SdkTheme.TEXT_SIZE_17 ) );

        // 快速注册布局
        lay.addView( getRegisterLayout() );

        return lay;
    }

    /**
     * 用户名按键布局
     */
    private LinearLayout getUsernameLayout()
    {
        LinearLayout layBG , l;
        ImageView icon;
        final ImageView clearIcon;

        layBG = createLinearLayout( false , false , Gravity.CENTER_VERTICAL , 0 );

        // 添加用户名标准图标
        icon = new ImageView( mContext );
        icon.setImageDrawable( getDrawable( "bq_username_logo" ) );

        // 添加用户名输入框
        usernameInput = createEditText( "手机号码/邮箱" , 0.6f , ViewHelper.TYPE_TEXT , SdkTheme.DIM_15 , false );
        // The field is still empty here, so the cursor starts at position 0.
        usernameInput.setSelection( usernameInput.getText().length() );
        usernameInput.setCursorVisible( true );

        // 添加用户名输入框的清除按键
        clearIcon = new ImageView( mContext );
        clearIcon.setImageDrawable( getDrawable( "bq_clear_name_logo" ) );
        clearIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                usernameInput.setText( "" );
            }
        });

        // Keeps the clear button visible only while the username has text; typing the first
        // character shows it and clearing hides it.
        final TextWatcher textWatcher = new TextWatcher()
        {
            @Override
            public void onTextChanged( CharSequence s , int start , int before , int count )
            {
                if( usernameInput.getText().toString().length() > 0 )
                {
                    clearIcon.setVisibility( VISIBLE );
                }
                else
                {
                    // INVISIBLE rather than GONE keeps the button's space, so the input does not
                    // change width as it appears and disappears.
                    clearIcon.setVisibility( INVISIBLE );
                }
            }

            @Override
            public void beforeTextChanged( CharSequence s , int start , int count , int after )
            {

            }

            @Override
            public void afterTextChanged( Editable s )
            {

            }
        };
        usernameInput.addTextChangedListener( textWatcher );

        l = createAlignedLayout( AlignmentHelper.Alignment.ALIGN_SPREAD , true , 30 , icon , usernameInput , clearIcon );
        l.getLayoutParams().width = contentWidth;
        layBG.addView( l );

        // The watcher only fires on changes, so the initial empty state must hide the button here.
        if( usernameInput.getText().toString().length() <= 0 )
        {
            clearIcon.setVisibility( INVISIBLE );
        }

        return layBG;
    }

    private LinearLayout getPwdLayout()
    {
        LinearLayout layBG , l;
        ImageView icon;

        layBG = createLinearLayout( false , false , Gravity.CENTER_VERTICAL , 0 );

        // 添加密码图标
        icon = new ImageView( mContext );
        icon.setImageDrawable( getDrawable( "bq_password_logo" ) );

        // 添加密码输入框
        pwdInput = createEditText( "密码" , 0.6f , ViewHelper.TYPE_PASSWORD , SdkTheme.DIM_15 , false );
        pwdInput.setSelection( pwdInput.getText().length() );
        pwdInput.setCursorVisible( true );

        // 添加显示/隐藏密码按键
        final ImageView eyeIcon = new ImageView( mContext );
        eyeIcon.setImageDrawable( getDrawable( "bq_hide_pwd_logo" ) );
        eyeIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                pwdVisible = ! pwdVisible;

                // Read before the transformation changes so the cursor can be put back at the end
                // of the same text afterwards.
                String pwd = pwdInput.getText().toString();

                if( pwdVisible )
                {
                    eyeIcon.setImageDrawable( getDrawable( "bq_show_pwd_logo" ) );
                    // Shows the characters as typed; the else branch masks them again.
                    pwdInput.setTransformationMethod( HideReturnsTransformationMethod.getInstance() );
                }
                else
                {
                    eyeIcon.setImageDrawable( getDrawable( "bq_hide_pwd_logo" ) );
                    pwdInput.setTransformationMethod( PasswordTransformationMethod.getInstance() );
                }

                // Puts the cursor back at the end after the transformation method is swapped.
                pwdInput.setSelection( pwd.length() );
            }
        });

        l = createAlignedLayout( AlignmentHelper.Alignment.ALIGN_SPREAD , true , 30 , icon , pwdInput , eyeIcon );
        l.getLayoutParams().width = contentWidth;
        layBG.addView( l );

        layBG.getLayoutParams().width = contentWidth;

        return layBG;
    }

    private LinearLayout getPicLayout()
    {
        LinearLayout layBG , l;
        ImageView icon;

        layBG = createLinearLayout( false , false , Gravity.CENTER_VERTICAL , 0 );

        icon = new ImageView( mContext );

        icon.setBackgroundResource( R.drawable.bq_pic_code_logo );

        // 填写图片区分码
        picCodeInput = createEditText( "验证码" , isLandscape ? 0.368F : 0.345F , ViewHelper.TYPE_TEXT , SdkTheme.DIM_15 , false );

        picCodeImage = new ImageView( mContext );
        picCodeImage.setImageDrawable( getDrawable( "bq_default_pic_code" ) );
        // The captcha image is sized from the row width: with contentWidth 600 it is 180 by 60.
        picCodeImage.setLayoutParams( new LinearLayout.LayoutParams( (int)( 0.3 * contentWidth ) ,
                (int)( 0.1 * contentWidth ) ) );

        // Tapping the image requests a fresh captcha.
        picCodeImage.setOnClickListener( new OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                refreshPicCode( picCodeImage );
            }
        });
        l = createInputRow( picCodeInput , picCodeImage , 0.24f );

        layBG.addView( createAlignedLayout( AlignmentHelper.Alignment.ALIGN_CENTER , true , 35 , icon , l ) );

        layBG.getLayoutParams().width = contentWidth;

        return layBG;
    }

    private LinearLayout getRegisterLayout()
    {
        LinearLayout layBG , l;
        final TextView registerLink;

        // Holds the registration link row below the login button.
        layBG = createLinearLayout( true , true , Gravity.CENTER_HORIZONTAL , 0 );
        registerLink = createClickableTextView( "快速注册" , SdkTheme.COLOR_LINK_BLUE , SdkTheme.COLOR_LINK_BLUE , SdkTheme.DIM_13 , new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                pushView( new RegisterView( mContext ) );
            }
        });

        layBG.addView( createLine( true , 0 , SdkTheme.TEXT_SIZE_LARGE ) );

        ImageView logo = new ImageView( mContext );
        logo.setImageDrawable( getDrawable( "bq_login_logo" ) );

        TextView text = createClickableTextView( "星河游戏" , SdkTheme.COLOR_LINK_BLUE , SdkTheme.COLOR_LINK_BLUE , SdkTheme.DIM_13 , new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {

            }
        });

        LinearLayout logoLayout = createAlignedLayout( AlignmentHelper.Alignment.ALIGN_LEFT , false , SdkTheme.TEXT_SIZE_SMALL ,
                logo , text );
        logoLayout.setGravity( Gravity.CENTER_VERTICAL );
        // INVISIBLE keeps the logo group's space, so the register link keeps its position in the
        // row even though the logo is not shown.
        logoLayout.setVisibility( INVISIBLE );

        l = createAlignedLayout( AlignmentHelper.Alignment.ALIGN_ENDS_BOTH , true , 0 , logoLayout , registerLink );

        l.getLayoutParams().width = contentWidth;

        layBG.addView( l );

        return layBG;
    }

    /**
     * Shows a loading indicator, then sends the credentials and captcha code through LoginManager;
     * every outcome hides the indicator before doing anything else.
     */
    private void login( final String username , String pwd , final String type , final boolean savePassword , String picCode )
    {
        showLoading( "正在处理..." , false );

        LoginManager.getInstance().login( username , pwd , type, picCode, new ResponseCallback()
        {
            @Override
            public void onSuccess( final Object result )
            {
                hideLoading();

                // The username is always saved on success; only the password depends on
                // savePassword.
                LoginManager.getInstance().saveLoginUsername( username , type );
                if( savePassword )
                {
                    LoginManager.getInstance().saveLoginPassword( pwd , type );
                }
                else
                {
                    LoginManager.getInstance().clearSavedLoginPassword( type );
                }

                if( loginCallback != null )
                {
                    // Code 1 reports success and passes the result as text, so result must not be
                    // null here.
                    loginCallback.onResult( 1, result.toString() ,"");
                }

                // Success closes this view with finish; the callback has already been told.
                finish();
            }

            @Override
            public void onFailure( int errorCode , String msg )
            {
                hideLoading();
                // The server message is shown as is for every failure.
                ViewHelper.showShortToastText( mContext , msg );

                // Error 2035 reveals the captcha row and loads an image for it; other codes leave
                // the form unchanged.
                if( errorCode == 2035 )
                {
                    picCodeLayout.setVisibility( VISIBLE );
                    refreshPicCode( picCodeImage);
                }
            }
        });
    }

    /**
     * Requests a captcha and shows it in the given image view; on failure the default placeholder
     * is restored on picCodeImage.
     */
    private void refreshPicCode(final ImageView imageView )
    {
        LoginManager.getInstance().requestCaptcha( new ResponseCallback()
        {
            @Override
            public void onSuccess( Object result )
            {
                if( result != null && imageView !=null )
                {
                    // The result is cast to String and turned into bytes by ImageHelper before
                    // decoding; BitmapFactory returns null for bytes it cannot decode, which
                    // clears the image.
                    String code = (String) result;
                    final Bitmap bitmap = BitmapFactory.decodeByteArray( ImageHelper.toBytes( code ) , 0 ,
                            ImageHelper.toBytes( code ).length );

                    // The callback may arrive off the UI thread, so the bitmap is set through
                    // runOnUiThread.
                    mActivity.runOnUiThread( new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            imageView.setImageBitmap( bitmap );
                        }
                    });
                }
            }

            @Override
            public void onFailure( int errorCode , String msg )
            {
                picCodeImage.setImageDrawable( getDrawable( "bq_default_pic_code" ) );
            }
        });
    }

    @Override
    public void onClose()
    {
        // Base close runs first; then code 3 tells the game the login was closed, and the app
        // exits.
        super.onClose();

        if( loginCallback != null )
        {
            loginCallback.onResult( 3, "" , "");
        }

        SdkController.exitApp();
    }
}
