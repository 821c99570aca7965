package com.torvetia.publicmodule.module.widget.uipickerview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 省市数据：记住当前省列表和最近一次加载的市列表（名称）
 */
public class AreaData {
    private static AreaData instance;

    private List<ExtraInfoProvider> provinceItems = new ArrayList<>();
    private ArrayList<String> provinces = new ArrayList<>();
    private ArrayList<String> cities = new ArrayList<>();

    public static synchronized AreaData getInstance() {
        if (instance == null) {
            instance = new AreaData();
        }
        return instance;
    }

    /**
     * @return 省名称列表
     */
    public ArrayList<String> loadProvinces(List<ExtraInfoProvider> items) {
        provinceItems = items != null ? items : new ArrayList<ExtraInfoProvider>();
        provinces = new ArrayList<>();
        for (ExtraInfoProvider item : provinceItems) {
            provinces.add(item.getValue());
        }
        return new ArrayList<>(provinces);
    }

    /**
     * 按省名称取该省的市名称列表
     */
    public ArrayList<String> loadCities(Map<String, List<ExtraInfoProvider>> cityMap, String provinceName) {
        cities = new ArrayList<>();
        String provinceKey = null;
        for (ExtraInfoProvider item : provinceItems) {
            if (item.getValue() != null && item.getValue().equals(provinceName)) {
                provinceKey = item.getKey();
                break;
            }
        }
        List<ExtraInfoProvider> items = provinceKey == null || cityMap == null ? null : cityMap.get(provinceKey);
        if (items != null) {
            for (ExtraInfoProvider item : items) {
                cities.add(item.getValue());
            }
        }
        return new ArrayList<>(cities);
    }

    public List<String> getProvinces() {
        return provinces;
    }

    public List<String> getCities() {
        return cities;
    }
}
