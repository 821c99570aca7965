/*
 * Shows two linked wheels for picking a province and then one of its cities, and reports each
 * settled choice to a CitySelectingListener. The constructor loads the province list and the
 * province-to-city map before inflation: it reads them from the store returned by
 * OssUploader.getInstance(), or parses them from the area.json asset and stores them there.
 * onFinishInflate fills both wheels from that data and wires their listeners, and setDefault runs
 * the same setup again with new starting names. A choice on either wheel updates the selection
 * fields, and a queued handler message then passes the province and city to the listener.
 */
package com.torvetia.publicmodule.module.widget.uipickerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.torvetia.publicmodule.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.OssUploader;

public class CityPicker extends LinearLayout {
    /**
     * Static, so the chosen province and city are shared by every CityPicker instance and carry
     * over into the next setup.
     */
    public static String selectedProvince;
    public static String selectedCity;
    private String cityString;
    private AreaData cityData;
    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private CitySelectingListener selectingListener;
    /**
     * Last wheel positions already handled; -1 means none yet, so the first onSelected always
     * counts as a change.
     */
    private int lastProvinceIndex = -1;
    private int lastCityIndex = -1;

    private List<ExtraInfoProvider> provinces = new ArrayList<>();
    private HashMap<String, List<ExtraInfoProvider>> cityMap = new HashMap<>();
    private int provinceIndex = 0; // 所选省的索引
    private int cityIndex = 0; // 所选市的索引
    private int districtIndex = 0;//所选区县的索引

    private Context context;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getaddressinfo();
    }

    public CityPicker(Context context) {
        super(context);
        this.context = context;
        getaddressinfo();
    }

    /**
     * Must run before onFinishInflate, which reads provinces and cityMap; the constructors
     * guarantee this. Only an empty cached province list triggers a parse, so both keys are
     * written together.
     */
    private void getaddressinfo() {
        // 装载所有的Province
        provinces = (List<ExtraInfoProvider>) OssUploader.getInstance().get("area0");
        if (ListUtils.size(provinces) == 0) {
            String areajson = FileUtils2.readAssetFile(context, "area.json");
            AddressParser parser = new AddressParser();
            provinces = parser.parseProvinces(areajson, "area0");// 提取所有省
            cityMap = parser.parseCityMap(areajson, "area1");// 提取所有市
            OssUploader.getInstance().put("area0", provinces);// 缓存所有省
            OssUploader.getInstance().put("area1", cityMap);// 缓存所有市
        } else {
            // A non-empty "area0" entry is taken to mean "area1" was stored with it by the branch
            // above.
            cityMap = (HashMap<String, List<ExtraInfoProvider>>) OssUploader.getInstance().get("area1");
        }
    }

    /**
     * Because the names go into static fields, they also become the starting choice for any other
     * CityPicker set up later.
     */
    public void setDefault(String province, String city) {
        selectedProvince = province;
        selectedCity = city;
        // This re-runs the whole setup so the defaults are applied; R.layout.city_picker
        // is inflated into this view only once.
        this.onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // provincePicker is only null before the first setup, so a repeated call through
        // setDefault reuses the inflated wheels instead of adding a second copy of the layout.
        if (provincePicker == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
        }
        // 初始化实体类
        cityData = AreaData.getInstance();

        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);

        // The index lookups below read cityData.getProvinces() after this call, so it must come
        // first.
        ArrayList<String> provinceList = cityData.loadProvinces(provinces);
        // 省属性赋值
        if (!TextUtils.isEmpty(selectedProvince)) {
            int position = cityData.getProvinces().indexOf(selectedProvince);
            // An unknown default name falls back to the first province, and the field is
            // overwritten so it matches the wheel. For example, a name not in the list gives
            // provinceIndex 0 and the name at index 0.
            if (position == -1) {
                provinceIndex = 0;
                selectedProvince = cityData.getProvinces().get(provinceIndex);
            } else {
                provinceIndex = position;
            }
        } else {
            selectedProvince = cityData.getProvinces().get(provinceIndex);
        }

        // 省份列表的展示、焦点
        provincePicker.setData(provinceList);
        provincePicker.setDefault(provinceIndex);

        // 市属性赋值
        ArrayList<String> cityList = cityData.loadCities(cityMap, cityData.getProvinces().get(provinceIndex));
        if (!TextUtils.isEmpty(selectedCity)) {
            int position = cityData.getCities().indexOf(selectedCity);
            if (position == -1) {
                cityIndex = 0;
                selectedCity = cityData.getCities().get(cityIndex);
            } else {
                cityIndex = position;
            }
        } else {
            selectedCity = cityData.getCities().get(cityIndex);
        }

        // 城市列表的展示、焦点
        cityPicker.setData(cityList);
        cityPicker.setDefault(cityIndex);

        // 省滚轮的监听事件
        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                if (!text.equals("") && text != null) {
                    // A new province resets the city wheel to its first entry. It also resets
                    // lastCityIndex, so the next city choice is handled even if its index matches
                    // the old one.
                    if (lastProvinceIndex != id) {
                        selectedProvince = cityData.getProvinces().get(id);
                        provinceIndex = id;
                        // 获取新的城市列表
                        ArrayList<String> temp = cityData.loadCities(cityMap, cityData.getProvinces().get(id));

                        // 更新城市区县列表
                        cityPicker.setData(temp);
                        cityPicker.setDefault(0);

                        // A province with no cities leaves selectedCity as an empty string instead
                        // of reading index 0 of an empty list.
                        if (ListUtils.size(cityData.getCities()) > 0) {
                            selectedCity = cityData.getCities().get(0);
                        } else {
                            selectedCity = "";
                        }
                        // 当前的城市和区县levelIndex
                        cityIndex = 0;
                        lastCityIndex = -1;
                        districtIndex = 0;

                        //所选索引超出省列表长度时设置为最后一个
                        int endCityIndex = Integer.valueOf(provincePicker.getListSize());
                        if (id > endCityIndex) {
                            provincePicker.setDefault(endCityIndex - 1);
                        }
                        // If the city wheel has no selected text after the reload, the handler
                        // returns before the listener is notified.
                        String city = cityPicker.getSelectedText();
                        if (city == null || city.equals("")) {
                            return;
                        }
                    }
                    lastProvinceIndex = id;

                    // The message is queued, so the listener runs after this callback returns and
                    // sees the fields as updated here. It is sent even when the index is
                    // unchanged.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });


        // 市滚轮的监听事件
        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                if (!text.equals("") && text != null) {
                    if (lastCityIndex != id) {
                        // The text argument is not used; the name comes from the loaded city list
                        // by index, so the wheel and cityData must stay in the same order.
                        selectedCity = cityData.getCities().get(id);
                        cityIndex = id;
                        String province = provincePicker.getSelectedText();
                        if (province == null || province.equals("")) {
                            return;
                        }
                        // 重置当前的区县levelIndex
                        districtIndex = 0;

                        //所选索引超出市列表长度时设置为最后一个
                        int endTownIndex = Integer.valueOf(cityPicker.getListSize());
                        if (id > endTownIndex) {
                            cityPicker.setDefault(endTownIndex - 1);
                        }
                    }
                    lastCityIndex = id;

                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);

                }
            }

            @Override
            public void onSelecting(int id, String text) {

            }
        });


    }

    /**
     * 回调接口
     */
    public interface CitySelectingListener {
        public void onSelected(boolean finished, String selectedProvince, String selectedCity);
    }

    public void setOnSelectingListener(CitySelectingListener selectingListener) {
        this.selectingListener = selectingListener;
    }

    /**
     * Created when the view is constructed, so messages are handled on the thread that built the
     * view. what == 1 is the only message this view sends.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    if (selectingListener != null) {
                        selectingListener.onSelected(true, selectedProvince, selectedCity);
                    }
                    break;
            }
        }
    };

    /**
     * 返回省市code
     */
    public String getCity_code_string() {
        // Joins the stored selectedProvince and selectedCity values with "-". It reads the fields
        // rather than the wheels, unlike getCity_string.
        return selectedProvince + "-" + selectedCity;
    }

    /**
     * 返回省名、市名
     */
    public String getCity_string() {

        // Reads the text currently shown on each wheel, so it needs onFinishInflate to have run;
        // before that the wheel fields are null.
        cityString = provincePicker.getSelectedText() + "-" + cityPicker.getSelectedText();
        return cityString;
    }

    public String getSelectedIndexes() {
        StringBuffer sb = new StringBuffer();
        // For example, provinceIndex 2 and cityIndex 5 give "2、5".
        sb.append(provinceIndex).append("、").append(cityIndex);
        return sb.toString();
    }

    /**
     * 自定义一个解析者
     */
    public static class AddressParser {

        /**
         * Expects a top-level JSON object holding an object under areaId. Each of its key/value
         * pairs becomes one item in iteration order, and the value must be a JSON primitive for
         * getAsString to succeed.
         */
        public  List<ExtraInfoProvider> parseProvinces(String optionsContent, String areaId) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(optionsContent).getAsJsonObject();
            JsonObject area0 = jsonObject.getAsJsonObject(areaId);
            List<ExtraInfoProvider> arr = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : area0.entrySet()) {
                ExtraInfoProvider cityItem = new ExtraInfoProvider();
                cityItem.setValue(entry.getValue().getAsString());
                cityItem.setKey(entry.getKey());
                arr.add(cityItem);
            }
            return arr;
        }

        /**
         * Expects an object under areaId whose values are arrays of arrays of objects. Each
         * top-level key gets one flat list of every inner key/value pair. For example,
         * {"k":[[{"a":"A"},{"b":"B"}],[{"c":"C"}]]} maps "k" to three items keyed a, b and c.
         */
        public  HashMap<String, List<ExtraInfoProvider>> parseCityMap (String optionsContent, String areaId) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(optionsContent).getAsJsonObject();
            JsonObject area0 = jsonObject.getAsJsonObject(areaId);

            HashMap<String, List<ExtraInfoProvider>> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : area0.entrySet()) {
                List<ExtraInfoProvider> arr = new ArrayList<>();
                JsonArray cityContainer = entry.getValue().getAsJsonArray();

                for (int i = 0; i < cityContainer.size(); i++) {
                    JsonArray level2Container = cityContainer.get(i).getAsJsonArray();
                    for (int j = 0; j < level2Container.size(); j++) {

                        JsonObject mapObject = level2Container.get(j).getAsJsonObject();
                        for (Map.Entry<String, JsonElement> mapEntry : mapObject.entrySet()) {
                            ExtraInfoProvider cityItem = new ExtraInfoProvider();
                            cityItem.setValue(mapEntry.getValue().getAsString());
                            cityItem.setKey(mapEntry.getKey());
                            arr.add(cityItem);
                        }
                    }
                }
                map.put(entry.getKey(), arr);
            }
            return map;
        }
    }
}
