/*
 * Reads stored color records from a measuring instrument for a date range, shows them as a list
 * and saves a chosen one as a user color. Queries go out as DeviceReadEvent posts on the shared
 * bus. A ReadeColorF0Event reply sets the record count, then ReadeColorEvent replies deliver pages
 * that pile up in arrayList until that count is reached. Each record's reflectance is then posted
 * to color/getColorBy31, whose reply fills in Lab and RGB before the list is sorted newest first
 * and shown. Tapping a row sets selectBean, and Click_Save sends that record through the same
 * lookup and then to color/saveUserColors.
 */
package com.oblerel.app.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.munk.app.R;
import com.squareup.otto.Subscribe;
import com.tencent.mmkv.MMKV;
import com.oblerel.app.OblerelApplication;
import com.oblerel.app.base.BaseActivity;
import com.oblerel.app.bean.Color31sColors;
import com.oblerel.app.bean.InputDialog;
import com.oblerel.app.bean.SaveUserColors;
import com.oblerel.app.bean.model.ColorBean;
import com.oblerel.app.bean.model.SaveColorListBean;
import com.oblerel.app.bean.model.SaveUserColorBean;
import com.oblerel.app.bluetooth.Instrument;
import com.oblerel.app.dialog.MeasureColorDialog;
import com.oblerel.app.event.DeviceReadEvent;
import com.oblerel.app.event.ReadeColorEvent;
import com.oblerel.app.event.ReadeColorF0Event;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;
import com.oblerel.app.ui.activity.DeviceActivity;
import com.oblerel.app.utils.AppConstants;
import com.oblerel.app.utils.BusUtil;
import com.oblerel.app.utils.ColorForRgbUtils;
import com.oblerel.app.utils.DecimalFormatUtils;
import com.oblerel.app.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//历史数据
public class DeviceReadActivity extends BaseActivity {

    /**
     * Records read from the instrument for the current query, page by page. After the color
     * lookups they are sorted newest first and shown in the list.
     */
    List<Instrument.COLOR_RECORD_T> arrayList = new ArrayList<>();
    /**
     * Values from the latest color/getColorBy31 reply; getNetColor uses color31 to build the saved
     * bean.
     */
    String color31;
    String curL;
    String curA;
    String curB;
    /**
     * Lab averages over every entry of the lookup reply, computed in getNetColor.
     */
    private String aveL;
    private String aveA;
    private String aveB;
    ImageView imgBack;
    private RecyclerView recyclerView;
    ReadAdapter readAdapter;
    /**
     * Total record count from the last ReadeColorF0Event; failure or timeout resets it to 0.
     */
    int sumNum = 0;
    private GradientDrawable drawable;
    TextView tvTime;
    TextView tv_time_end;
    /**
     * Start-date and end-date pickers, built in initDataSelect; picking a date re-runs the query.
     */
    private DatePickerDialog datePickerDialog;
    private DatePickerDialog datePickerDialog2;
    private MeasureColorDialog measureColorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_read);

        // initView must run first because initEvent attaches listeners to imgBack and readAdapter,
        // which initView creates.
        initView();
        initEvent();

        // The cancel button goes through toBack, which opens DeviceActivity before finishing,
        // while the back image only finishes.
        Button cancelBtnView = findViewById(R.id.device_read_cancel_btn);
        cancelBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toBack(view);
            }
        });

    }

    private void initView() {
        imgBack = findViewById(R.id.back_imgview);
        tvTime = findViewById(R.id.tv_time);
        tv_time_end = findViewById(R.id.tv_time_end);
        recyclerView = findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        readAdapter = new ReadAdapter();
        recyclerView.setAdapter(readAdapter);

        // The wait dialog stays up until the bus replies call hideWaitDialog.
        showWaitDialog();
        java.util.Calendar cd = java.util.Calendar.getInstance();
        cd.add(Calendar.DAY_OF_MONTH, -1);
        int y = cd.get(java.util.Calendar.YEAR);    //获取年
        int m = cd.get(java.util.Calendar.MONDAY) + 1;   //获取月
        int day = cd.get(Calendar.DAY_OF_MONTH);//获得天
        // The first query runs from 00:00:00 of the previous day up to the current
        // time.
        BusUtil.getInstance().post(new DeviceReadEvent(y + "-" + m + "-" + day + " 00:00:00", TimeUtils.date2String(TimeUtils.getNowDate()), 0));
    }

    private void initEvent() {
        imgBack.setOnClickListener(v -> {
            finish();
        });

        // convert registers rl_item as a child-click view, so row taps arrive here.
        readAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Every flag is cleared first so only one row is ever marked; selectBean is the
                // record SelectOne later saves.
                List<Instrument.COLOR_RECORD_T> mData = adapter.getData();
                for (Instrument.COLOR_RECORD_T colorRecordT : mData) {
                    colorRecordT.isSelect = false;
                }
                selectBean = mData.get(position);
                selectBean.isSelect = true;

                // A full refresh is needed because the previously selected row's icon changes as
                // well.
                readAdapter.notifyDataSetChanged();
            }
        });

        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
        tv_time_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog2.show();
            }
        });

        initDataSelect();
    }

    /**
     * Query dates in year-month-day form, used as prefixes of the query bounds and parsed by
     * filterList; initDataSelect stores them unpadded, the pickers padded.
     */
    String startTime;
    String endTime;

    /**
     * Sets both date labels and fields to yesterday and today, then builds the two picker dialogs.
     */
    private void initDataSelect() {
        java.util.Calendar cd = java.util.Calendar.getInstance();
        int y = cd.get(java.util.Calendar.YEAR);    //获取年
        int m = cd.get(java.util.Calendar.MONDAY) + 1;   //获取月
        int d = cd.get(java.util.Calendar.DATE);

        int w = cd.get(java.util.Calendar.DAY_OF_WEEK);  //获取星期
        int h = cd.get(java.util.Calendar.HOUR_OF_DAY);  //获取小时
        int M = cd.get(java.util.Calendar.MINUTE);  //获取分钟
        java.util.Calendar prev = java.util.Calendar.getInstance();
        prev.add(Calendar.DAY_OF_MONTH, -1);
        int py = prev.get(Calendar.YEAR);
        int pm = prev.get(Calendar.MONTH) + 1;
        int day = prev.get(Calendar.DAY_OF_MONTH);//获得天数

        // The label is zero-padded but endTime is not; with month 3 and day 5 the label shows
        // 03-05 while endTime ends in 3-5, and SimpleDateFormat parses both the same.
        tv_time_end.setText(y + "-" + (m < 10 ? "0" + m : m) + "-" + (d < 10 ? "0" + d : d));
        endTime = y + "-" + m + "-" + d;
        tvTime.setText(py + "-" + (pm < 10 ? "0" + pm : pm) + "-" + (day < 10 ? "0" + day : day));
        startTime = py + "-" + pm + "-" + day;

        // 日期设置
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so monthOfYear 2 and dayOfMonth 5 give the suffix
                // -03-05.
                String str = year + "-" + ((monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1))) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth); //将日期赋值给文本框
                tvTime.setText(str);
                startTime = str;

                showWaitDialog();
                readAdapter.addData(new ArrayList<>());
                // The query covers whole days, from startTime at 00:00:00 through endTime at
                // 23:59:59.
                BusUtil.getInstance().post(new DeviceReadEvent(startTime + " 00:00:00", endTime + " 23:59:59", 0));
            }
        };
        DatePickerDialog.OnDateSetListener dateSetListener2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String str = year + "-" + ((monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : "" + (monthOfYear + 1))) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth); //将日期赋值给文本框
                tv_time_end.setText(str);
                endTime = str;
                readAdapter.addData(new ArrayList<>());
                showWaitDialog();

                BusUtil.getInstance().post(new DeviceReadEvent(startTime + " 00:00:00", endTime + " 23:59:59", 0));
            }
        };
        // DatePickerDialog takes a zero-based month, hence m - 1; both dialogs open on today, not
        // on the date already chosen.
        datePickerDialog = new DatePickerDialog(this, dateSetListener, y, m - 1, d);
        //设置点击外部是否可以取消
        datePickerDialog.setCanceledOnTouchOutside(true);
        //设置是否可以取消
        datePickerDialog.setCancelable(true);

        datePickerDialog2 = new DatePickerDialog(this, dateSetListener2, y, m - 1, d);
        //设置点击外部是否可以取消
        datePickerDialog2.setCanceledOnTouchOutside(true);
        //设置是否可以取消
        datePickerDialog2.setCancelable(true);
    }

    /**
     * Number of pages received for the current query; readColorF0Event resets it to 0.
     */
    int indexNum = 0;

    /**
     * Handles one page of records: status 1 carries data, 2 is a read failure and 3 a timeout.
     */
    @Subscribe
    public void readColorEvent(final ReadeColorEvent event) {


        showWaitDialog();
        if (event.getStatus() == 1) {
            //读取数据成功
            indexNum++;
            addReadData(event.getAllData().color_record_t);
            //没有读取完则继续读下一页，否则计算颜色
            if (sumNum > indexNum * 10) {
                // With sumNum 25, pages end with indexNum at 1 and then 2, and each time another
                // page is asked for; after the third page 25 > 30 fails and the color lookup
                // starts.
                BusUtil.getInstance().post(new DeviceReadEvent(indexNum, 1));
            } else {
                addReadDataEnd();
            }
        } else if (event.getStatus() == 2) {
            // On failure or timeout the pages already read stay in arrayList and no lookup runs.
            ToastUtil.show("读取数据失败");
        } else if (event.getStatus() == 3) {
            ToastUtil.show("读取数据超时");
        }

        hideWaitDialog();
    }

    /**
     * Index into the lookup reply's data list; it is always set to 0 before use, so the first
     * entry is read.
     */
    int whatNum = 0;

    /**
     * One lookup request goes out per record. Each reply writes Lab and RGB into its record, then
     * re-sorts the shared list and shows it on the UI thread; the replies may come in any order.
     */
    private void addReadDataEnd() {
        showWaitDialog();

        // Each iteration captures its own record, so a reply writes into the right record even
        // after an earlier reply has re-sorted arrayList.
        for (int i = 0; i < arrayList.size(); i++) {
            Instrument.COLOR_RECORD_T record = arrayList.get(i);
            HttpClientUtil.postJsonMsg("color/getColorBy31", new Gson().toJson(arrayList.get(i).reflectance), new JsonResponse() {
                @Override
                public void success(String json) {
                    runOnUiThread(() -> {
                        // Each reply reads only the first data entry of the lookup result.
                        whatNum = 0;
                        ColorBean cb = ColorBean.parse(json);

                        color31 = cb.getData().get(whatNum).getColor31();
                        curL = DecimalFormatUtils.changeTwo(cb.getData().get(whatNum).getLValue());
                        curA = DecimalFormatUtils.changeTwo(cb.getData().get(whatNum).getAValue());
                        curB = DecimalFormatUtils.changeTwo(cb.getData().get(whatNum).getBValue());

                        // The Lab values stored on the record are what the list rows display.
                        record.L = DecimalFormatUtils.changeTwo(cb.getData().get(whatNum).getLValue());
                        record.A = DecimalFormatUtils.changeTwo(cb.getData().get(whatNum).getAValue());
                        record.B = DecimalFormatUtils.changeTwo(cb.getData().get(whatNum).getBValue());

                        //获取R,G,B
                        record.colorR = cb.getData().get(whatNum).getRgbR();
                        record.colorG = cb.getData().get(whatNum).getRgbG();
                        record.colorB = cb.getData().get(whatNum).getRgbB();

                        //按测量时间倒序排列
                        Collections.sort(arrayList, new Comparator<Instrument.COLOR_RECORD_T>() {
                            @Override
                            public int compare(Instrument.COLOR_RECORD_T o1, Instrument.COLOR_RECORD_T o2) {

                                // Keys stop at the hour, so two records in the same hour compare
                                // equal, and Collections.sort, being stable, keeps their current
                                // order.
                                String d1 = o1.date.year + "-" + o1.date.mon + "-" + o1.date.mday + " " + o1.time.hour;
                                String d2 = o2.date.year + "-" + o2.date.mon + "-" + o2.date.mday + " " + o2.time.hour;
                                long l1 = 0;
                                long l2 = 0;
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
                                // If parsing fails the values stay 0, so that record sorts as the
                                // oldest.
                                try {
                                    l1 = sdf.parse(d1).getTime();
                                    l2 = sdf.parse(d2).getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // Passing l2 before l1 reverses the order: a record from hour 14
                                // comes before one from hour 9 of the same day.
                                return Long.compare(l2, l1);
                            }
                        });
                        //刷新UI
                        readAdapter.setNewData(arrayList);
                        // The dialog is hidden after the first reply, and later replies still
                        // re-sort and refresh the list.
                        hideWaitDialog();
                    });
                }

                @Override
                public void fail(String error) {
                    // On failure the list is shown anyway, and that record keeps whatever Lab and
                    // RGB it already had.
                    runOnUiThread(() -> {
                        //刷新UI
                        readAdapter.setNewData(arrayList);
                        hideWaitDialog();
                    });
                }
            });
        }

    }

    /**
     * Keeps records whose day falls within startTime and endTime inclusive and shows only those;
     * the time of day is ignored.
     */
    public void filterList() {
        List<Instrument.COLOR_RECORD_T> list = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            String recordDate = arrayList.get(i).date.year + "-" + arrayList.get(i).date.mon + "-" + arrayList.get(i).date.mday;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                long start = sdf.parse(startTime).getTime();
                long end = sdf.parse(endTime).getTime();
                long record = sdf.parse(recordDate).getTime();
                // When start is after end a toast is shown and the method returns before the
                // adapter is touched; with an empty arrayList the loop never runs and the adapter
                // gets an empty list.
                if (start > end) {
                    Toast.makeText(this, "开始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
                    hideWaitDialog();
                    return;
                }
                if (start <= record && record <= end) {
                    list.add(arrayList.get(i));
                }
            } catch (ParseException e) {
                e.printStackTrace();
                hideWaitDialog();
            }
        }
        readAdapter.setNewData(list);
        hideWaitDialog();
    }

    /**
     * Row picked in the list; it stays null until a row is tapped.
     */
    Instrument.COLOR_RECORD_T selectBean;

    /**
     * Opens an InputDialog; on OK the entered name and the type, turned into a string, go to
     * SelectOne.
     */
    public void Click_Save(View v) {
        InputDialog InputDialog = new InputDialog(this);
        InputDialog.setOnClickItemListener(new InputDialog.OnClickItemListener() {
            @Override
            public void myDialog_Ok(InputDialog InputDialog) {
                InputDialog.dismiss();
                SelectOne(InputDialog.getName(), InputDialog.getType() + "");
            }
        });
        InputDialog.show();
    }

    /**
     * Stops with a prompt when no row is selected; otherwise sends the selected record's
     * reflectance, with the name and type, to getNetColor.
     */
    public void SelectOne(String name, String type) {
        if (null == selectBean) {
            ToastUtil.show("请选择一个标准样");
            return;
        }


        Color31sColors colors = new Color31sColors();
        colors.setColors(selectBean.reflectance);
        getNetColor(new Gson().toJson(selectBean.reflectance), name, type);
    }


    /**
     * Looks up Lab for the reflectance JSON, builds one SaveUserColorBean from the reply and hands
     * it to saveColor, so the save runs only after a successful lookup.
     */
    private void getNetColor(String colorF0, String colorName, String colorType) {
        Log.d("保存31点值JSON:", colorF0);
        whatNum = 0;
        showWaitDialog();
        HttpClientUtil.postJsonMsg("color/getColorBy31", colorF0, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {

                    ColorBean cb = ColorBean.parse(json);

                    // Reads entry 0, so the reply must hold at least one data entry.
                    color31 = cb.getData().get(whatNum).getColor31();
                    curL = DecimalFormatUtils.changeTwo(cb.getData().get(whatNum).getLValue());
                    curA = DecimalFormatUtils.changeTwo(cb.getData().get(whatNum).getAValue());
                    curB = DecimalFormatUtils.changeTwo(cb.getData().get(whatNum).getBValue());

                    float newL = 0.0f;
                    float newA = 0.0f;
                    float newB = 0.0f;

                    // Every entry counts toward the average: L values 50 and 52 sum to 102, and
                    // dividing by size 2 gives 51 before changeTwo is applied.
                    for (ColorBean.DataBean dataBean : cb.getData()) {
                        newL = newL + Float.parseFloat(dataBean.getLValue());
                        newA = newA + Float.parseFloat(dataBean.getAValue());
                        newB = newB + Float.parseFloat(dataBean.getBValue());
                    }
                    aveL = DecimalFormatUtils.changeTwo(newL / cb.getData().size() + "");
                    aveA = DecimalFormatUtils.changeTwo(newA / cb.getData().size() + "");
                    aveB = DecimalFormatUtils.changeTwo(newB / cb.getData().size() + "");

                    // Color id is left empty; temperature and humidity come from the default MMKV
                    // store under the keys temp and hum.
                    SaveUserColorBean bean = new SaveUserColorBean();
                    bean.setColor31(color31);
                    bean.setColorName(colorName);
                    bean.setSampleType(colorType);
                    bean.setColorId("");
                    bean.setUserId(OblerelApplication.getInstance().getUserId_2());
                    bean.setEquipmentName(AppConstants.deviceName);//设备名称
                    bean.setTemperature(MMKV.defaultMMKV().decodeString("temp"));
                    bean.setHumidity(MMKV.defaultMMKV().decodeString("hum"));

                    SaveUserColors colors = new SaveUserColors();
                    List<SaveUserColorBean> beanList = new ArrayList<>();
                    beanList.add(bean);
                    colors.setColors(beanList);
                    // The wait dialog shown at the start stays up until saveColor's reply hides
                    // it.
                    saveColor(new Gson().toJson(colors));
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });
    }

    /**
     * Posts the save request and reports the result with a toast; both reply paths hide the wait
     * dialog.
     */
    private void saveColor(String colorJson) {
        HttpClientUtil.postJsonMsg("color/saveUserColors", colorJson, new JsonResponse() {
            @Override
            public void success(String json) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    SaveColorListBean saveColorListBean = SaveColorListBean.parse(json);

                    // A save counts as successful only when the parsed reply has a non-empty data
                    // list.
                    if (saveColorListBean != null && saveColorListBean.getData() != null && saveColorListBean.getData().size() > 0) {
                        ToastUtil.show("保存颜色成功");
                    } else {
                        ToastUtil.show("保存颜色失败");
                    }
                });
            }

            @Override
            public void fail(String error) {
                runOnUiThread(() -> {
                    hideWaitDialog();
                    ToastUtil.show(error);
                });
            }
        });

    }

    private void addReadData(List<Instrument.COLOR_RECORD_T> list) {
        // Appends the page, so arrayList holds every page read for the current query.
        arrayList.addAll(list);
    }

    @Subscribe
    public void readColorF0Event(final ReadeColorF0Event event) {
        // The count reply arrives first. A non-zero total starts the page reads again from page 0.
        hideWaitDialog();
        if (event.getStatus() == 1) {
            //读取数据成功
            sumNum = event.getNum();

            // A zero total clears the list and stops, so no page read is requested.
            if (sumNum == 0) {
                ToastUtil.show("没有数据");
                arrayList.clear();
                readAdapter.notifyDataSetChanged();
            } else {
                // indexNum is reset and arrayList cleared so that pages from an earlier query
                // don't mix with the new one.
                indexNum = 0;
                arrayList.clear();
                readAdapter.notifyDataSetChanged();
                BusUtil.getInstance().post(new DeviceReadEvent(indexNum, 1));
            }
        } else if (event.getStatus() == 2) {
            // Failure and timeout reset sumNum but leave the shown list as it was.
            sumNum = 0;
            ToastUtil.show("读取数据失败");
        } else if (event.getStatus() == 3) {
            sumNum = 0;
            ToastUtil.show("读取数据超时");
        }
    }

    /**
     * Opens DeviceActivity and then closes this screen.
     */
    private void toBack(View view) {
        startActivity(new Intent(DeviceReadActivity.this, DeviceActivity.class));
        finish();
    }

    /**
     * Binds one record per row: time, sample name, Lab, a color swatch and a selection icon.
     */
    public class ReadAdapter extends BaseQuickAdapter<Instrument.COLOR_RECORD_T, BaseViewHolder> {


        public ReadAdapter() {
            super(R.layout.item_select_read);
        }

        @Override
        protected void convert(BaseViewHolder helper, Instrument.COLOR_RECORD_T item) {
            // Registering rl_item makes row taps reach the child-click listener set in initEvent.
            helper.addOnClickListener(R.id.rl_item);
            // Month, day, hour and minute get a leading zero below 10, so month 3, day 5, hour 9
            // and minute 7 read 03-05 09:07.
            helper.setText(R.id.tv_time, "测试时间：" + (item.date.mon < 10 ? "0" + item.date.mon : item.date.mon) + "-" + (item.date.mday < 10 ? "0" + item.date.mday : item.date.mday) + " " +
                    (item.time.hour < 10 ? "0" + item.time.hour : item.time.hour) + ":" + (item.time.min < 10 ? "0" + item.time.min : item.time.min));
            helper.setText(R.id.styleName, "标准样 " + item.srName);
            helper.setText(R.id.tv_l, "L: " + item.L);
            helper.setText(R.id.tv_a, "A: " + item.A);
            helper.setText(R.id.tv_b, "B: " + item.B);

            helper.setText(R.id.styleName, "标准样 " + item.srName);
            // The swatch uses colorR, colorG and colorB, which the lookup reply in addReadDataEnd
            // fills in.
            helper.getView(R.id.ctrl_device_read_item_color_view).setBackground(ColorForRgbUtils.getRgbDrawable(item.colorR, item.colorG, item.colorB));

            // The icon follows isSelect, which only the item click listener changes.
            if (item.isSelect) {
                helper.setImageResource(R.id.iv_select, R.drawable.iv_select_yes);
            } else {
                helper.setImageResource(R.id.iv_select, R.drawable.iv_select_no);
            }


        }
    }
}
