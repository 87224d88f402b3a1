/*
 * Builds a payment dialog in one of two forms. The one-argument constructor calls initView, whose
 * overridden container, title and body methods produce a rounded white card asking whether to
 * abandon payment, with a confirm-exit button and a continue-payment button. The two-argument
 * constructor skips initView and holds only a success or failure badge. The static width is set by
 * each constructor from orientation and sizes the card and both buttons.
 */
package com.evranor.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evranor.core.layout.AlignmentHelper;
import com.evranor.sdk.R;
import com.evranor.sdk.ui2.SdkConfig;
import com.evranor.sdk.ui2.SdkTheme;

@SuppressLint( "ClickableViewAccessibility" ) public class PayStateView extends BaseView
{
    /**
     * Public and given no click listener in this class; only touch listeners are attached here.
     */
    public Button btnConfirm;
    public Button btnCancel;

    /**
     * Static, so the most recently constructed instance sets it for all.
     */
    public static int width;

    public PayStateView( Context context )
    {
        super( context );

        this.setOrientation( LinearLayout.VERTICAL );
        this.setGravity( Gravity.CENTER );

        // Must precede initView because getContView and getMainView read width.
        width = (int)( ( isLandscape ? SdkTheme.LANDSCAPE_WIDTH : SdkTheme.PORTRAIT_WIDTH ) * SdkConfig.DEFAULT_RATIO );

        initView();
    }

    /**
     * Type 1 adds the success badge and type 2 the failure badge. Any other type adds nothing.
     * initView is not called, so this view holds only the badge.
     */
    public PayStateView( Context context , int type )
    {
        super( context );

        this.setOrientation( LinearLayout.VERTICAL );
        this.setGravity( Gravity.CENTER );

        width = (int)( ( isLandscape ? SdkTheme.LANDSCAPE_WIDTH : SdkTheme.PORTRAIT_WIDTH ) * SdkConfig.DEFAULT_RATIO );

        if(type==1){
            addView(getSuccessView());
        }else if(type==2){
            addView(getFailView());
        }

    }

    @Override
    protected LinearLayout getContView()
    {
        LinearLayout contView  = super.getContView();
        contView.setBackgroundColor( Color.WHITE );
        // The rounded background resource replaces the colour set on the line above; the card is
        // fixed to width and wraps its height.
        contView.setBackgroundResource( R.drawable.bq_corner_bg );
        ( contView.getLayoutParams() ).width = width;
        ( contView.getLayoutParams() ).height = ViewGroup.LayoutParams.WRAP_CONTENT;

        return contView;
    }

    @Override
    protected RelativeLayout getTitleView()
    {
        RelativeLayout rl = new RelativeLayout( mContext );

        LinearLayout l;

        // A 1-pixel transparent line, so the dialog shows no visible title bar.
        l = createLine ( true , 0 , 1 );

        rl.addView( l );

        return rl;
    }

    @Override
    protected LinearLayout getMainView()
    {
        LinearLayout lay;
        LinearLayout l;

        lay = createLinearLayout( true , true , Gravity.CENTER_HORIZONTAL , 0  );
        lay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
        // Larger top padding than the sides pushes the heading down from the card edge.
        lay.setPadding( SdkTheme.TEXT_SIZE_27 , SdkTheme.TEXT_SIZE_47 , SdkTheme.TEXT_SIZE_27 , SdkTheme.TEXT_SIZE_27 );

        l = createLinearLayout( true , true , Gravity.LEFT , 0  );

        TextView tView = createTextView( "确定退出" , SdkTheme.COLOR_TEXT_BLACK , SdkTheme.DIM_19 );
        tView.getPaint().setFakeBoldText( true );

        l.addView( tView );

        l.addView( createLine( true , 0 , SdkTheme.TEXT_SIZE_MEDIUM ));

        l.addView( createTextView( "是否确定取消支付" ,SdkTheme.COLOR_TEXT_BLACK,SdkTheme.DIM_13 ));

        btnConfirm = new Button( mContext);
        btnConfirm.setBackgroundColor( Color.WHITE );
        btnConfirm.setText("确定退出");
        btnConfirm.setTextColor( SdkTheme.COLOR_TEXT_BLACK );
        btnConfirm.setTextSize(SdkTheme.DIM_14);
        // The tag equals the button text, so the button can be found with findViewWithTag.
        btnConfirm.setTag( "确定退出" );
        // Buttons are sized from the card width: with width 600 each is 240 by 78.
        final LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams( (int)( width * 0.4 ),
                (int)( width * 0.13 ) );

        btnConfirm.setLayoutParams(confirmParams);
        btnConfirm.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v , MotionEvent event )
            {
                if( event.getAction() != MotionEvent.ACTION_DOWN )
                {
                    event.getAction();
                }

                // Returning false leaves the event for the button's own click handling.
                return false;
            }
        });
        btnCancel = new Button( mContext);
        btnCancel.setBackgroundColor( Color.WHITE );
        btnCancel.setText("继续支付");
        btnCancel.setTextColor( SdkTheme.COLOR_LINK_BLUE );
        btnCancel.setTextSize(SdkTheme.DIM_14);
        btnCancel.setTag( "继续支付" );
        final LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams( (int)( width * 0.4 ),
                (int)( width * 0.13 ) );
        btnCancel.setLayoutParams(cancelParams);
        btnCancel.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v , MotionEvent event )
            {
                // Gray while pressed and white again on release; ACTION_UP is the only event that
                // restores white.
                if( event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    btnCancel.setBackgroundColor( SdkTheme.COLOR_BG_GRAY );
                }
                else if( event.getAction() == MotionEvent.ACTION_UP )
                {
                    btnCancel.setBackgroundColor( Color.WHITE );
                }

                // Not consuming the event lets a click listener on btnCancel still fire.
                return false;
            }
        });

        lay.addView( l );
        lay.addView( createLine( true , 0 , SdkTheme.TEXT_SIZE_17  ));
        // The two buttons share one row below the message text and a gap.
        lay.addView( createAlignedLayout( AlignmentHelper.Alignment.ALIGN_ENDS_BOTH , true , 0 , btnConfirm , btnCancel ) );

        return lay;
    }

    private LinearLayout getSuccessView(){

        LinearLayout linearLayout;

        // The badge card uses the same rounded background as the dialog; children are added image,
        // spacer, then bold caption.
        linearLayout = createLinearLayout( false , true , Gravity.CENTER ,SdkTheme.TEXT_SIZE_23 );
        linearLayout.setBackgroundColor( Color.WHITE );
        linearLayout.setBackgroundResource( R.drawable.bq_corner_bg );

        ImageView image = new ImageView( mContext );
        image.setBackgroundDrawable( getDrawable( "bq_pay_success_logo" ) );

        TextView tView = new TextView( mContext );
        tView.setText("支付成功");
        tView.setTextSize(SdkTheme.DIM_19);
        tView.setTextColor( SdkTheme.COLOR_TEXT_BLACK );
        tView.getPaint().setFakeBoldText( true );

        linearLayout.addView( image );
        linearLayout.addView( createLine( false,0 ,SdkTheme.TEXT_SIZE_NORMAL  ));
        linearLayout.addView( tView );
        return linearLayout;
    }

    /**
     * Same layout as the success badge, with the failure image and caption.
     */
    private LinearLayout getFailView(){
        LinearLayout linearLayout;

        linearLayout = createLinearLayout( false , true , Gravity.CENTER ,SdkTheme.TEXT_SIZE_23 );
        linearLayout.setBackgroundColor( Color.WHITE );
        linearLayout.setBackgroundResource( R.drawable.bq_corner_bg );

        ImageView image = new ImageView( mContext );
        image.setBackgroundDrawable( getDrawable( "bq_pay_fail_logo" ) );

        TextView tView = new TextView( mContext );
        tView.setText("支付失败");
        tView.setTextSize(SdkTheme.DIM_19);
        tView.setTextColor( SdkTheme.COLOR_TEXT_BLACK );
        tView.getPaint().setFakeBoldText( true );

        linearLayout.addView( image );
        linearLayout.addView( createLine( false,0 ,SdkTheme.TEXT_SIZE_NORMAL ) );
        linearLayout.addView( tView );
        return linearLayout;
    }
}
