/*
 * A button that sends a verification-code request for a phone number, then disables itself for a
 * 120-second countdown that shows the seconds left as its label. When the countdown ends it shows
 * its request label again and re-enables. While attached to a window it is registered with the
 * shared color manager, so its background follows color changes. Detaching unregisters it and
 * cancels any running countdown.
 */
package com.talsalia.yest.UI.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.talsalia.yest.imp.IMode;
import com.talsalia.yest.mode.VerificationCodeMode;
import com.talsalia.yest.skin.ColorManager;
import com.talsalia.yest.skin.OnColorChangedListener;
import com.talsalia.yest.tools.TUtlis;
import com.talsalia.yest.tools.Utils;

public class VerificationButton extends Button implements OnColorChangedListener{
    private VarCodeCountDownTimer mVarCodeCountDownTimer;
    public VerificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 120000 ms total with a 1000 ms tick interval gives about 120 label updates.
        mVarCodeCountDownTimer = new VarCodeCountDownTimer(120000, 1000);
    }
    public void startCountdown(final Context context,String phoneNumber) {
        // An empty or malformed number only shows a toast, so no timer starts and no request is
        // sent.
        if (TextUtils.isEmpty(phoneNumber) || !Utils.isPhone(phoneNumber)) {
            TUtlis.showShort(context, "请输入正确的手机号");
        } else {
            if (mVarCodeCountDownTimer != null) {
                // The timer starts and the button is disabled before the request goes out, so taps
                // during the request cannot send it twice.
                mVarCodeCountDownTimer.start();
                setEnabled(false);

                /**
                 * 发送验证码
                 */
                VerificationCodeMode verificationCodeMode = new VerificationCodeMode(context, phoneNumber);
                verificationCodeMode.getData(new IMode.IGetResultCallBack() {
                    @Override
                    public void onResult(String result) {
                        // Whatever text the request callback returns is shown as a toast.
                        TUtlis.showToast(context, result);
                    }
                });
            }
        }
    }

    class VarCodeCountDownTimer extends CountDownTimer {

        public VarCodeCountDownTimer(long millisInFuture,long countDownInterval) {
            super(millisInFuture,countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 119500 ms left shows 119.
            setText("倒计时(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            setText("获取验证码");
            setEnabled(true);
        }
    }

    public void stopCountdown(){
        if (mVarCodeCountDownTimer != null){
            mVarCodeCountDownTimer.cancel();
            // Cancelling does not trigger onFinish, so the button is re-enabled here while its
            // label keeps the last countdown text.
            this.setEnabled(true);
        }
    }

    @Override
    public void onColorChanged(int color) {
        if (getBackground() != null && !( getBackground() instanceof ColorDrawable)) {
            setBackgroundColor(color);
        } else {
            setBackgroundColor(color);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        ColorManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ColorManager.getInstance().removeListener(this);
        stopCountdown();
        super.onDetachedFromWindow();
    }
}
