/*
 * Opens a date picker dialog, with an optional time picker. When the positive button is pressed,
 * it writes the chosen value into a given TextView as yyyy-MM-dd or yyyy-MM-dd HH:mm. Each
 * constructor builds the dialog at once through createDialog, which sets up the pickers for the
 * current mode, registers this object as their change listener and seeds selectedDate. Every
 * picker change rewrites selectedDate, and show only displays the dialog that was already built.
 */
package com.tornerio.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tornerio.utils.AppUtils;
import com.example.ui.R;
import com.galvanix.ichat.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeChooser implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
	/**
	 * Chooses the date range rule in initDatePicker. The two-argument constructor keeps -1, which
	 * falls to the default case.
	 */
	private int mode = -1;
	private DatePicker datePicker;
	private  TimePicker timePicker;
	
	private Activity activity;
	private AlertDialog dialog;
	private String selectedDate;
	private boolean showTime = false;
	private TextView targetView;

	public DateTimeChooser(Activity activity,
			TextView targetView) {
		this.activity = activity;
		this.targetView = targetView;
		createDialog("");
	}
	
	public DateTimeChooser(Activity activity,
			TextView targetView,String times,int mode) {
		this.activity = activity;
		this.targetView = targetView;
		this.mode= mode;
		if(StringUtils.isNotEmpty(times)){
			createDialog(times);
		}else{
			createDialog("");
		}
	}

	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Mode 1 limits choices to today or earlier, and mode 3 to now or later. Mode 2 starts at a
	 * given date. Any other mode starts three months ahead and blocks past days.
	 */
	public void initDatePicker(DatePicker datePicker,String times) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		switch (mode) {
		case 1:
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), this);
			datePicker.setMaxDate(System.currentTimeMillis());
			break;
		case 2:
			if(StringUtils.isNotEmpty(times)){
				// times must be in yyyy-MM-dd form. Characters 0-3 give the year, 5-6 the month
				// minus one (Calendar months count from zero) and 8-9 the day.
				int mYear = Integer.valueOf(times.substring(0,4));
				int mMonth = Integer.valueOf(times.substring(5, 7))-1;
				int mDay = Integer.valueOf(times.substring(8, 10));
					// The earliest selectable date is today when AppUtils.daysFromToday reports a
					// positive count for the given date; otherwise it is the given date itself. A
					// parse failure only prints the stack trace and sets no minimum.
					if(AppUtils.daysFromToday(new Date(times.replace("-", "/").trim()))>0){
						try {
							datePicker.setMinDate(AppUtils.parseDate(AppUtils.getCurrentDate()).getTime());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						try {
							datePicker.setMinDate(AppUtils.parseDate(times).getTime());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					datePicker.init(mYear, mMonth, mDay, this);
			}else{
				datePicker.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), this);
			}
			break;
		case 3:
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), this);
			// The minimum is now minus one second, so earlier days are blocked while today stays
			// selectable.
			datePicker.setMinDate(System.currentTimeMillis()
					- 1000);
			break;
		default:
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH)+3,
					calendar.get(Calendar.DAY_OF_MONTH), this);
			datePicker.setMinDate(System.currentTimeMillis()
					- 1000);
			break;
		}
		
	}

	public void initTimePicker(TimePicker timePicker) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

	}

	public void createDialog(String dateStr) {
		// Replaces the process default locale with the activity's configured locale before the
		// pickers are inflated. Later formatting that relies on the default locale is affected
		// too.
		Locale.setDefault(activity.getResources().getConfiguration().locale);

		LinearLayout dateView = (LinearLayout) View.inflate(activity,
				R.layout.time_date_choose_view, null);
		datePicker = ((DatePicker) dateView.findViewById(R.id.datepicker));
		timePicker = ((TimePicker) dateView.findViewById(R.id.timepicker));
		if (showTime) {
			initTimePicker(timePicker);
			initDatePicker(datePicker,"");
			timePicker.setOnTimeChangedListener(this);
		} else {
			initDatePicker(datePicker,dateStr);
			timePicker.setVisibility(View.GONE);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(activity,AlertDialog.THEME_HOLO_LIGHT);
		builder.setView(dateView);
		builder.setTitle("请选择时间");
		builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Writes whatever selectedDate holds when the button is pressed. Cancel leaves the
				// target view unchanged.
				targetView.setText(selectedDate);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog = builder.create();
		// Seeds selectedDate from the pickers' initial values, so pressing 设置 without touching
		// them still writes a date.
		onDateChanged(null, 0, 0, 0);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Ignores its arguments and reads the pickers directly. That is why createDialog and
		// onTimeChanged can pass null and zeros.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf=null;
		if (showTime) {
			calendar.set(datePicker.getYear(), datePicker.getMonth(),
					datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
					timePicker.getCurrentMinute());
			sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		} else {
			calendar.set(datePicker.getYear(), datePicker.getMonth(),
					datePicker.getDayOfMonth());
			sdf=new SimpleDateFormat("yyyy-MM-dd");
		}
		selectedDate = sdf.format(calendar.getTime());
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		onDateChanged(null, 0, 0, 0);
	}
	


}
