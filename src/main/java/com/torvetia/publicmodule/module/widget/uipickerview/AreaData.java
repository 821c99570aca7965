package com.torvetia.publicmodule.module.widget.uipickerview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 省市数据：记住当前省列表和最近一次加载的市列表（地区编码）；load 方法返回滚轮显示的名称。
 * 选中的省、市按编码报给调用者（如 "110000"、"110100"）。
 */
public class AreaData {
    private static AreaData instance;

    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<String> cities = new ArrayList<>();

    public static synchronized AreaData getInstance() {
        if (instance == null) {
            instance = new AreaData();
        }
        return instance;
    }

    /**
     * @return 省名称列表（getProvinces 为同序的省编码）
     */
    public ArrayList<String> loadProvinces(List<ExtraInfoProvider> items) {
        provinces = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (ExtraInfoProvider item : items != null ? items : new ArrayList<ExtraInfoProvider>()) {
            provinces.add(item.getKey());
            names.add(item.getValue());
        }
        return names;
    }

    /**
     * 按省编码取该省的市名称列表（getCities 为同序的市编码）
     */
    public ArrayList<String> loadCities(Map<String, List<ExtraInfoProvider>> cityMap, String provinceKey) {
        cities = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        List<ExtraInfoProvider> items = provinceKey == null || cityMap == null ? null : cityMap.get(provinceKey);
        if (items != null) {
            for (ExtraInfoProvider item : items) {
                cities.add(item.getKey());
                names.add(item.getValue());
            }
        }
        return names;
    }

    public List<String> getProvinces() {
        return provinces;
    }

    public List<String> getCities() {
        return cities;
    }
}
