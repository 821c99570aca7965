/*
 * Two-wheel picker view for province and city. The constructors load the area data. They take the
 * province list and city map from OssUploader's store under "area0" and "area1", or, when the list
 * is empty, parse area.json with AddressParser and store both. onFinishInflate fills the wheels
 * through AreaData and restores the selection held in the static selectedProvince and
 * selectedCity. The wheel listeners update that selection, reload the city wheel when the province
 * changes, and post message 1, which the handler turns into an OnSelectingListener call. Because
 * the selection is static, every CityPicker instance shares it.
 */
package net.torritra.wisdomtree.core.utils.weight.uipickerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.OssUploader;
import com.torvetia.publicmodule.module.widget.uipickerview.AreaData;
import com.torvetia.publicmodule.module.widget.uipickerview.ExtraInfoProvider;
import com.torvetia.publicmodule.module.widget.uipickerview.ScrollerNumberPicker;

import net.torritra.wisdomtree.core.R;

/**
 * 城市选择器
 */
public class CityPicker extends LinearLayout {
    private Context context;
    /**
     * Province entries parsed from the "area0" object, each a key with a string value.
     */
    private List<ExtraInfoProvider> provinces = new ArrayList<ExtraInfoProvider>();
    /**
     * Maps each key of the "area1" object to its flattened city entries; AreaData.loadCities reads
     * a province's list from it.
     */
    private HashMap<String, List<ExtraInfoProvider>> cityMap = new HashMap<String, List<ExtraInfoProvider>>();
    private String cityText;
    private ScrollerNumberPicker provincePicker;
    private ScrollerNumberPicker cityPicker;
    private AreaData addressHelper;
    /**
     * lastProvinceIndex and lastCityIndex start at -1, so the first selection on each wheel counts
     * as a change.
     */
    private int provinceIndex = 0, cityIndex = 0, districtIndex = 0, lastProvinceIndex = -1, lastCityIndex = -1;
    /**
     * Static: shared by all pickers and kept after a picker is gone; setDefault and the wheel
     * listeners write them, and getCity_code_string reads them.
     */
    public static String selectedProvince, selectedCity;
    /**
     * 选中区域改变回调
     */
    private OnSelectingListener selectingListener;
    /**
     * Message 1 reports the static selection to the listener, with notEmpty always true.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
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


    public CityPicker(Context context) {
        super(context);
        this.context = context;
        getaddressinfo();

    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        getaddressinfo();
    }


    /**
     * Both entries are stored together, so a non-empty "area0" list is taken to mean that "area1"
     * is present too; only then is the JSON file skipped.
     */
    private void getaddressinfo() {
        provinces= (List<ExtraInfoProvider>) OssUploader.getInstance().get("area0");
        if (ListUtils.size(provinces)==0){
            String jsonString= FileUtils2.readFile(context,"area.json");
            AddressParser parser=new AddressParser();
            provinces= parser.parseProvinces(jsonString,"area0");
            cityMap=parser.parseCities(jsonString,"area1");
            OssUploader.getInstance().put("area0",provinces);
            OssUploader.getInstance().put("area1",cityMap);
        }else {
            cityMap= (HashMap<String, List<ExtraInfoProvider>>) OssUploader.getInstance().get("area1");
        }
    }
    /**
     * Calls onFinishInflate again; the layout is inflated only once and both wheels are reloaded.
     */
    public void setDefault(String province, String city){
        selectedProvince = province; selectedCity = city;
        onFinishInflate();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // provincePicker is null only before the first inflation, so a later call through
        // setDefault does not add the layout a second time.
        if (provincePicker == null) {
            LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);
        }
        addressHelper = AreaData.getInstance();
        provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
        cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
        ArrayList<String> provinceList = addressHelper.loadProvinces(provinces);
        if(!TextUtils.isEmpty(selectedProvince)) {
            // An unknown preset falls back to the first province: a name missing from the list
            // gives index 0 and overwrites selectedProvince with that province's name.
            provinceIndex = addressHelper.getProvinces().indexOf(selectedProvince);
            if(provinceIndex == -1) {
                provinceIndex = 0;
                selectedProvince = addressHelper.getProvinces().get(provinceIndex);
            }
        } else {
            // Without a preset, the current provinceIndex is used: 0 at first, or the last index
            // chosen on the wheel.
            selectedProvince=addressHelper.getProvinces().get(provinceIndex);
        }
        provincePicker.setData(provinceList);
        provincePicker.setDefault(provinceIndex);

        // Loading the cities for the chosen province first makes getCities() refer to that
        // province's list for the lookups below.
        ArrayList<String> cityList = addressHelper.loadCities(cityMap, addressHelper.getProvinces().get(provinceIndex));
        if(!TextUtils.isEmpty(selectedCity)) {
            // Same fallback as for the province: an unknown city becomes the first city of the
            // list.
            cityIndex = addressHelper.getCities().indexOf(selectedCity);
            if(cityIndex == -1) {
                cityIndex = 0;
                selectedCity = addressHelper.getCities().get(cityIndex);
            }
        } else {
            selectedCity = addressHelper.getCities().get(cityIndex);
        }
        cityPicker.setData(cityList);
        cityPicker.setDefault(cityIndex);

        provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                if (text == null || text.equals(""))
                    return;
                // Only a new province reloads the city wheel; selecting the same row again just
                // repeats the notification.
                if (lastProvinceIndex != id) {
                    selectedProvince = addressHelper.getProvinces().get(id);
                    provinceIndex = id;
                    ArrayList<String> cityList = addressHelper.loadCities(cityMap, addressHelper.getProvinces().get(id));
                    cityPicker.setData(cityList);
                    // The city wheel goes back to its first row, and lastCityIndex is reset so the
                    // next city pick counts as a change.
                    cityPicker.setDefault(0);
                    // A province with no cities clears selectedCity.
                    if (ListUtils.size(addressHelper.getCities())>0){
                        selectedCity = addressHelper.getCities().get(0);
                    } else {
                        selectedCity = "";
                    }
                    cityIndex = 0;
                    lastCityIndex = -1;
                    districtIndex = 0;
                    // Moves the wheel back to its last row when the id lies beyond the list size;
                    // for example, with 34 rows an id of 35 sets row 33.
                    int lastDistrictIndex = Integer.valueOf(provincePicker.getListSize());
                    if (id > lastDistrictIndex) {
                        provincePicker.setDefault(lastDistrictIndex - 1);
                    }
                    String selectText = cityPicker.getSelectedText();
                    // An empty city row after the reload returns early and skips the
                    // notification.
                    if (selectText == null || selectText.equals(""))
                        return;
                }
                // Recorded only when the early returns above were not taken, so a skipped
                // selection is handled again next time.
                lastProvinceIndex = id;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onSelecting(int id, String text) {
            }
        });
        cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
            @Override
            public void onSelected(int id, String text) {
                if (text == null || text.equals(""))
                    return;
                // A new city row updates selectedCity from the list loaded for the current
                // province.
                if (lastCityIndex != id) {
                    selectedCity = addressHelper.getCities().get(id);
                    cityIndex = id;
                    String selectText = provincePicker.getSelectedText();
                    // An empty province row returns before lastCityIndex is recorded and before
                    // any notification.
                    if (selectText == null || selectText.equals(""))
                        return;
                    districtIndex = 0;
                    // This local variable hides the field of the same name; the field is set after
                    // this block.
                    int lastCityIndex = Integer.valueOf(cityPicker.getListSize());
                    if (id > lastCityIndex) {
                        cityPicker.setDefault(lastCityIndex - 1);
                    }
                }
                lastCityIndex = id;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onSelecting(int id, String text) {
            }
        });
    }


    public void setOnSelectingListener(OnSelectingListener listener) {
        selectingListener = listener;
    }

    public interface OnSelectingListener {
        public void onSelected(boolean notEmpty, String province, String city);
    }
    /**
     * Turns the JSON text into ExtraInfoProvider entries; each method parses the full string
     * again.
     */
    public static class AddressParser {
        /**
         * One ExtraInfoProvider per entry under the key: the entry key becomes the item key, the string
         * value its value.
         */
        public List<ExtraInfoProvider> parseProvinces(String jsonString,String key) {
            List<ExtraInfoProvider> addresses = new ArrayList<ExtraInfoProvider>();
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(jsonString);
            JsonObject cityJsonObject = element.getAsJsonObject();
            JsonObject items = cityJsonObject.getAsJsonObject(key);
            Set<Map.Entry<String, JsonElement>> entrySet = items.entrySet();
            Iterator<Map.Entry<String, JsonElement>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> entry = iterator.next();
                ExtraInfoProvider address = new ExtraInfoProvider();
                address.setValue(entry.getValue().getAsString());
                address.setKey(entry.getKey());
                addresses.add(address);
            }
            return addresses;
        }
        /**
         * Expects each value under the key to be an array of arrays of objects. Every key and
         * string value of every inner object becomes one entry, and the entries are flattened in
         * order into one list per top-level key. Example: {"area1":{"A":[[{"1":"x"},{"2":"y"}]]}}
         * maps "A" to the entries 1=x and 2=y.
         */
        public HashMap<String, List<ExtraInfoProvider>> parseCities(String jsonString,String key) {
            HashMap<String, List<ExtraInfoProvider>> citiyMap = new HashMap<String, List<ExtraInfoProvider>>();
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(jsonString);
            JsonObject cityJsonObject = element.getAsJsonObject();
            JsonObject items = cityJsonObject.getAsJsonObject(key);
            Set<Map.Entry<String, JsonElement>> entrySet = items.entrySet();
            Iterator<Map.Entry<String, JsonElement>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> entry = iterator.next();
                List<ExtraInfoProvider> addresses = new ArrayList<ExtraInfoProvider>();
                JsonArray areaItems = entry.getValue().getAsJsonArray();
                for (int k = 0; k < areaItems.size(); k++) {
                    JsonArray cityItems = areaItems.get(k).getAsJsonArray();
                    for (int m = 0; m < cityItems.size(); m++) {
                        JsonObject object = cityItems.get(m).getAsJsonObject();
                        Set<Map.Entry<String, JsonElement>> areaValue = object.entrySet();
                        Iterator<Map.Entry<String, JsonElement>> areaIterator = areaValue.iterator();
                        while (areaIterator.hasNext()) {
                            Map.Entry<String, JsonElement> cityEntry = areaIterator.next();
                            ExtraInfoProvider address = new ExtraInfoProvider();
                            address.setValue(cityEntry.getValue().getAsString());
                            address.setKey(cityEntry.getKey());
                            addresses.add(address);
                        }
                    }
                }
                citiyMap.put(entry.getKey(), addresses);
            }
            return citiyMap;
        }
    }
    /**
     * Built from the static selection rather than the wheels, so it reflects whatever any picker
     * stored last; an unset value prints as "null", as in "null-null".
     */
    public String getCity_code_string()
    {
      String city_code_string=selectedProvince+"-"+selectedCity;
        return  city_code_string;
    }
    /**
     * Reads the text shown on both wheels at this moment and keeps the joined string in cityText.
     */
    public String getCity_string()
    {
        cityText = provincePicker.getSelectedText() + "-" + cityPicker.getSelectedText();
        return  cityText;
    }

}
