/*
 * Shows a blocking progress dialog whose content is inflated from a layout the caller passes in,
 * with an optional tip message. Builder.create puts a 5000 ms CountDownTimer into the dialog. show
 * starts that timer and dismiss cancels it, so an open dialog closes itself five seconds after
 * display unless it is dismissed first.
 */
package com.brabevel;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog extends BaseDialog {

    /**
     * Set by create through setTimer; when it is null, show and dismiss skip the timer step.
     */
    public CountDownTimer timer;

    public LoadingDialog(Activity activity, int theme) {
        super(activity, theme);
    }

    public CountDownTimer setTimer(CountDownTimer timer) {
        this.timer = timer;
        return timer;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void show() {
        // The timer starts only after the window is shown, so the five seconds count from display.
        super.show();
        if (timer != null) {
            timer.start();
        }

    }

    public static class Builder {
        public Activity activity;
        public String message;
        public boolean showMessage = true;
        public boolean cancelable = false;
        public boolean canceledOnTouchOutside = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * layoutId must contain a TextView whose resource name is tipTextView; otherwise
         * findViewById returns null and the setText or setVisibility call below throws.
         */
        public LoadingDialog create(int layoutId) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // instantiate the dialog with the custom Theme
            View layout = inflater.inflate(layoutId, null);
            final LoadingDialog dialog = new LoadingDialog(activity, ResourceUtil.getIdentifier(activity, "style", "loading_dialog"));

            TextView tipTextView = layout.findViewById(ResourceUtil.getIdentifier(activity, "id", "tipTextView"));
            // showMessage defaults to true, so the message is set unless a caller clears this
            // public field before create.
            if (showMessage) {
                tipTextView.setText(message);
            } else {
                tipTextView.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            // Ticks every 500 ms do nothing; only onFinish acts, dismissing the dialog 5000 ms
            // after show.
            dialog.setTimer(new CountDownTimer(5000, 500) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    dialog.dismiss();
                }
            });
            return dialog;
        }

    }

}
