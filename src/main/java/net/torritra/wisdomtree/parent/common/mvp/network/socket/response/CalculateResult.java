/*
 * Holds a distance, the start and end track points, and a list of map points, and turns that list
 * to and from text where each point is "lat,lng" and points are joined by "#".
 */
package net.torritra.wisdomtree.parent.common.mvp.network.socket.response;

import com.amap.api.maps2d.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class CalculateResult {
    public float distance;
    public LocusResult.Data start;
    public LocusResult.Data end;
    public List<LatLng> calculatePoints;

    /**
     * Appends "lat,lng#" for each point, then drops the final "#", so (1.0,2.0) and (3.0,4.0) give
     * "1.0,2.0#3.0,4.0"; a null or empty list gives an empty string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if(calculatePoints!=null && !calculatePoints.isEmpty()){
            int size = calculatePoints.size();
            for(int index=0;index<size;index++){
                LatLng latLng = calculatePoints.get(index);
                sb.append(latLng.latitude).append(",").append(latLng.longitude);
                sb.append("#");
            }
            sb.deleteCharAt(sb.length()-1);
        }
        return sb.toString();
    }

    /**
     * Splits on "#" and then on ","; distance, start and end stay unset, the input must hold at
     * least one point, and a piece with no comma or a non-number throws.
     */
    public static CalculateResult fromString(String string){
        CalculateResult result = new CalculateResult();
        List<LatLng> points = new ArrayList<>();
        result.calculatePoints = points;
        String[] split = string.split("#");
        LatLng point;
        for(String param:split){
            String[] latlng = param.split(",");
            point = new LatLng(Double.parseDouble(latlng[0]),Double.parseDouble(latlng[1]));
            points.add(point);
        }
        return result;
    }
}
