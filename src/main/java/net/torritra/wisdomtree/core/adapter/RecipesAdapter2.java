/*
 * Shows one row per day of a weekly menu. Each RecipesResult carries its dishes as a JSON string,
 * which getView parses with Gson into a list of Weeks and shows in a nested list through a new
 * WeeksAdapter. A day whose content has entries shows an edit link that opens EditCookBookAct with
 * the whole record; an empty day shows an add button that opens AddCookBookAct with the date. The
 * row header shows the weekday name and month/day taken from cookbook_date, and setRecipes
 * replaces the list and redraws.
 */
package net.torritra.wisdomtree.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.torritra.utils.DateUtils;
import net.torritra.widget.InternalListView;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.act.AddCookBookAct;
import net.torritra.wisdomtree.core.act.EditCookBookAct;
import net.torritra.wisdomtree.net.bean.RecipesResult;
import net.torritra.wisdomtree.net.bean.Weeks;

public class RecipesAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<RecipesResult> recipes = new ArrayList<RecipesResult>();
    private Gson gson;
    /**
     * Reassigned on every getView call, so it only refers to the nested adapter of the row bound
     * most recently.
     */
    private WeeksAdapter weeksAdapter;

    public RecipesAdapter2(Context context){
        this.context=context;
        gson=new Gson();
    }

    /**
     * A null list is swapped for an empty one, so getCount and getItem never dereference null; a
     * non-null list is kept by reference.
     */
    public void setRecipes(ArrayList<RecipesResult> recipes) {
        if(recipes==null){
            this.recipes=new ArrayList<RecipesResult>();
        }else{
            this.recipes = recipes;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recipes.size();
    }

    @Override
    public Object getItem(int position) {
        return recipes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecipesHolder holder;
        if(convertView==null){
            holder=new RecipesHolder();
            convertView=LayoutInflater.from(context).inflate(R.layout.item_week_repices, null);
            holder.timeView=(TextView) convertView.findViewById(R.id.tv_time);
            holder.preListView=(InternalListView) convertView.findViewById(R.id.pre_listview);
            holder.addButton=(Button) convertView.findViewById(R.id.bt_add_rep);
            holder.editView=(TextView) convertView.findViewById(R.id.tv_edit);
            convertView.setTag(holder);
            holder.addButton.setTag(R.id.bt_add_rep, position);
            holder.editView.setTag(R.id.tv_edit, position);
        }else{
            holder=(RecipesHolder) convertView.getTag();
        }
        final RecipesResult recipe=recipes.get(position);
        ArrayList<Weeks> weekMsgList;
        // Gson returns null for null or empty JSON input; that case becomes an empty list below,
        // so the nested adapter always gets a list.
        weekMsgList = gson.fromJson(recipe.content, new TypeToken<ArrayList<Weeks>>() {}.getType());
        Log.i("TAg", "+++++++++++"+weekMsgList);
        if(null ==weekMsgList){
            weekMsgList=new ArrayList<Weeks>();
        }
        // A new nested adapter is built on each bind, so a recycled row never shows another day's
        // entries.
        weeksAdapter=new WeeksAdapter(context, weekMsgList);

        holder.preListView.setAdapter(weeksAdapter);

        // Set again on every bind and capturing this bind's final recipe, so a recycled row opens
        // the record it now shows.
        holder.editView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, EditCookBookAct.class);
                i.putExtra("result", recipe);
                context.startActivity(i);
            }
        });

        // Length 2 is treated as "[]", an empty menu, which shows the Add button. A null content
        // also shows it.
        if(recipe.content!=null && !"".equals(recipe.content) && recipe.content.length()!=2){
            holder.addButton.setVisibility(View.GONE);
            holder.editView.setVisibility(View.VISIBLE);
        }else{
            holder.addButton.setVisibility(View.VISIBLE);
            holder.editView.setVisibility(View.GONE);
            // The add listener is set only in this branch; in the other branch the button is GONE,
            // so any listener left on a recycled button cannot be clicked.
            holder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, AddCookBookAct.class);
                    i.putExtra("day", recipe.cookbook_date);
                    context.startActivity(i);
                }
            });
        }
        //时间处理
        Date date=DateUtils.parse(recipe.cookbook_date, "yyyy-MM-dd");
        Calendar calendar=Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives a
        // 0-based index into week_name, read Sunday first; a Wednesday gives 4, which is index 3.
        String week = context.getResources().getStringArray(R.array.week_name)[calendar.get(Calendar.DAY_OF_WEEK)-1];
        String time = DateUtils.format(date, "MM月dd日");
        // The header is the weekday name, two spaces, then the month/day text in parentheses.
        holder.timeView.setText(week+"  "+"("+time+")");
        return convertView;
    }

    private class RecipesHolder {
        private TextView timeView;// 周食谱几几月几几日
        private InternalListView preListView;
        private TextView editView;
        private Button addButton;
    }
}
