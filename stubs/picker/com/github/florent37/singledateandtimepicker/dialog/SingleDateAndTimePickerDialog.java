/*
 * Stand-in for SingleDateAndTimePickerDialog of the date-and-time picker library, which no
 * registry here serves. Written from what AddVisitorQuery calls: a dialog with a date picker and
 * a time picker; OK hands the chosen Date to the Listener, the "today" button goes back to now.
 * bottomSheet() and curved() only style the real library's dialog and do nothing here.
 */
package com.github.florent37.singledateandtimepicker.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SingleDateAndTimePickerDialog {

    public interface Listener {
        void onDateSelected(Date date);
    }

    public interface DisplayListener {
        /**
         * This stub hands onDisplayed a plain View, the LinearLayout holding platform DatePicker
         * and TimePicker widgets; the library's DisplayListener receives its own
         * SingleDateAndTimePicker wheel view instead.
         */
        void onDisplayed(View picker);
    }

    private final Builder builder;

    private SingleDateAndTimePickerDialog(Builder builder) {
        this.builder = builder;
    }

    public void display() {
        Context context = builder.context;
        DatePicker datePicker = new DatePicker(context);
        TimePicker timePicker = new TimePicker(context);
        timePicker.setVisibility(builder.displayHours || builder.displayMinutes ? View.VISIBLE : View.GONE);
        LinearLayout picker = new LinearLayout(context);
        picker.setOrientation(LinearLayout.VERTICAL);
        picker.addView(datePicker);
        picker.addView(timePicker);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(builder.title)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            builder.displayHours ? timePicker.getHour() : 0,
                            builder.displayMinutes ? timePicker.getMinute() : 0, 0);
                    if (builder.listener != null) {
                        builder.listener.onDateSelected(calendar.getTime());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton(builder.todayText, null)
                .create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> {
                Calendar now = Calendar.getInstance();
                datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
                timePicker.setMinute(now.get(Calendar.MINUTE));
            });
            if (builder.displayListener != null) {
                builder.displayListener.onDisplayed(picker);
            }
        });
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private boolean displayHours;
        private boolean displayMinutes;
        private String todayText = "Today";
        private String title;
        private DisplayListener displayListener;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder bottomSheet() {
            return this;
        }

        public Builder curved() {
            return this;
        }

        public Builder displayHours(boolean displayHours) {
            this.displayHours = displayHours;
            return this;
        }

        public Builder displayMinutes(boolean displayMinutes) {
            this.displayMinutes = displayMinutes;
            return this;
        }

        public Builder todayText(String todayText) {
            this.todayText = todayText;
            return this;
        }

        public Builder displayListener(DisplayListener displayListener) {
            this.displayListener = displayListener;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder listener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public SingleDateAndTimePickerDialog build() {
            return new SingleDateAndTimePickerDialog(this);
        }
    }
}
