/*
 * Lets the user build the dish list for one meal: a flow panel of tags for the chosen dishes ends
 * in an editable input tag, and below it sits a pinyin-sorted, letter-indexed list of recommended
 * dishes loaded from cache or the server. Typing filters that list, while Done or the finish
 * button turns typed text into a dish; tapping a tag twice or pressing delete on an empty input
 * removes one. selectedDishes drives every tag rebuild, and newDishes holds typed names not among
 * the recommendations. On finish those new names are posted to the server before the selection is
 * returned together with the caller's position.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.ListUtils;
import net.torritra.utils.PinyinUtils;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.FoodListAdapter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.CreateDishesRequest;
import net.torritra.wisdomtree.core.bean.RecipeBean;
import net.torritra.wisdomtree.core.bean.RecommendDishResult;
import net.torritra.wisdomtree.core.dialog.TipDialog;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV3;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.PinyinComparator;
import net.torritra.wisdomtree.core.view.LetterListView;
import net.torritra.widget.FlowLayout;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.DefaultRequest;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class CreateDishesActivity extends BaseFragAct implements View.OnKeyListener, EditText.OnEditorActionListener,
        FoodListAdapter.FoodItemListener, LetterListView.OnTouchingLetterChangedListener {

    /**
     * 提交新建的菜品
     */
    private Set<RecipeBean.Dish> newDishes = new HashSet<>();
    /**
     * 当前输入的文字
     */
    CharSequence pendingInput;

    /**
     * 新建的菜品
     */
    RecipeBean.Dish newDish;
    /**
     * 选择的菜品
     */
    private List<RecipeBean.Dish> selectedDishes = new ArrayList<>();
    /**
     * 显示的菜品
     */
    private List<RecipeBean.Dish> displayDishes = new ArrayList<>();
    /**
     * 推荐的菜品
     */
    private List<RecipeBean.Dish> recommendDishes = new ArrayList<>();

    /**
     * Row index passed in by the caller, -1 when absent; it is put back into both the cancel and
     * the OK result so the caller can match the result to its row.
     */
    private int position;
    /**
     * 菜单数据
     */
    RecipeBean recipe;
    /**
     * 输入框（菜品）
     */
    EditText inputText;
    /**
     * 滚动视图
     */
    private ListView listView;
    /**
     * 字母提示
     */
    private TextView overlayText;
    /**
     * 常用食物设置入口
     */
    private LinearLayout generalFoodLayout;
    /**
     * 菜单标签面板
     */
    private FlowLayout tagsPanel;
    /**
     * 菜单适配器
     */
    private FoodListAdapter foodAdapter;
    /**
     * 字母索引视图
     */
    private LetterListView letterListView;
    /**
     * 首字母列表
     */
    private List<String> letters = new ArrayList<>();
    /**
     * 隐藏字母提示
     */
    private HideOverlayTask hideOverlayTask;
    /**
     * 首字母对应的列表位置
     */
    private HashMap<String, Integer> letterPositions = new HashMap<>();
    /**
     * 用于延时隐藏字母提示
     */
    private Handler handler;
    /**
     * 提示框
     */
    private Dialog tipDialog;
    /**
     * Kept so that a successful submit can prepend the server-created dishes to it and save the
     * cache again; it stays null while nothing was cached and no fetch has succeeded.
     */
    private RecommendDishResult recommendResult;
    /**
     * 是否已显示过提示
     */
    private boolean firstTimeTip;

    @Override
    public int contentView() {
        return R.layout.activity_add_cookbook;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 动画
        overridePendingTransition(R.anim.push_bottom_in, 0);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", -1);
        recipe = (RecipeBean) intent.getSerializableExtra("recipe");
        // The intent must carry a recipe, because its meal name forms the title and its dishes
        // seed selectedDishes before the first tag rebuild.
        initTitleBar("添加" + recipe.meal, R.drawable.icon_back, "完成");
        initViews();
        if (recipe.dishs != null) {
            for (RecipeBean.Dish dish : recipe.dishs) {
                selectedDishes.add(dish);
            }
        }
        loadRecommendDishes();
        refreshTags();
        // firstTimeTip is true when the tip was shown on an earlier visit; then the keyboard opens
        // here, otherwise it opens from the tip dialog's dismiss listener.
        if (firstTimeTip) {
            showKeyboardDelayed();
        }

        SCHelperUtil.getInstance().track_app_browse(mContext, "发布食谱添加食物", "", "", "", "");
    }

    private void initViews() {
        handler = new Handler();
        // The cached flag is read here, and onCreate checks it after initViews returns, so
        // initViews must run first.
        firstTimeTip = CacheUtils.getBoolean(mContext, "recipe_add_food_first");
        if (!firstTimeTip) {
            // Full screen is set only while the one-time tip dialog is up; dismissing it clears
            // the flag, stores the cache key so the tip is not shown again, and opens the
            // keyboard.
            setFullScreenFlags();
            tipDialog = new TipDialog(mContext, R.style.up_dialog);
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearFullScreenFlags();
                    CacheUtils.putBoolean(mContext, "recipe_add_food_first", true);
                    showKeyboardDelayed();
                }
            });
            tipDialog.show();
        }
        listView = (ListView) findViewById(R.id.list_view);
        tagsPanel = (FlowLayout) findViewById(R.id.add_tags_panel);
        // 食物设置
        generalFoodLayout = (LinearLayout) findViewById(R.id.ll_edit_general_food);
        generalFoodLayout.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list_view);
        letterListView = (LetterListView) findViewById(R.id.lv_letter);
        letterListView.setOnTouchingLetterChangedListener(this);
        overlayText = (TextView) findViewById(R.id.overlay_tv);
        hideOverlayTask = new HideOverlayTask();
        foodAdapter = new FoodListAdapter(mContext);
        foodAdapter.setFoodItemListener(this);
        listView.setAdapter(foodAdapter);
    }

    private void showKeyboardDelayed() {
        // Runs once after one second on the Timer's own thread; toggleSoftInput flips the keyboard
        // state rather than forcing it open.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 1000);
    }

    private void setFullScreenFlags() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void clearFullScreenFlags() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears the fullscreen bit and the no-limits flag, putting the window back to its normal
        // layout after the tip.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 加载食物
     */
    private void loadRecommendDishes() {
        // A cached result is used when present and no request is made; only a missing cache
        // triggers a fetch, and that fetch shows no loading frame.
        recommendResult = CacheUtils.getObject(this,
                "recommend_dishes", RecommendDishResult.class);
        if (recommendResult != null) {
            recommendDishes.addAll(recommendResult.dishs);
            sortDishesByPinyin(recommendDishes);
            foodAdapter.setDishes(recommendDishes, selectedDishes);
        } else {
            fetchRecommendDishes(false);
        }
    }

    /**
     * 请求食物
     */
    public void fetchRecommendDishes(final boolean showLoading) {
        // Also called when the common-food settings screen returns, and then it shows a loading
        // frame.
        DefaultRequest defaultRequest = new DefaultRequest();
        if (showLoading) {
            showLoadingFrame(LOADING_FRAME_POST);
        }
        HttpRequester.getInstance().sendJson(mContext, ApiUrls.RECOMMEND_DISHES,
                defaultRequest, RecommendDishResult.class, new ResponseCallback<RecommendDishResult>() {
                    @Override
                    public void onSuccess(RecommendDishResult dishResult) throws Exception {
                        if (showLoading) {
                            dismissLoadingFrame();
                        }
                        // An empty or missing list leaves both the cache and the adapter
                        // unchanged; a non-empty one replaces the cache and the recommendation
                        // list.
                        if (ListUtils.size(dishResult.dishs) > 0) {
                            recommendResult = dishResult;
                            CacheUtils.saveObject(mContext,
                                    "recommend_dishes", dishResult);
                            if (recommendDishes != null) {
                                recommendDishes = dishResult.dishs;
                            } else {
                                recommendDishes.addAll(dishResult.dishs);
                            }
                            // Sorting also rebuilds letters and letterPositions, which the letter
                            // index uses as list positions.
                            sortDishesByPinyin(recommendDishes);
                            foodAdapter.setDishes(recommendDishes, selectedDishes);
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, Object error) {
                        if (showLoading) {
                            dismissLoadingFrame();
                        }
                    }
                });
    }

    /**
     * 按拼音排序
     */
    private void sortDishesByPinyin(List<RecipeBean.Dish> list) {
        if (ListUtils.size(list) > 0) {
            // Each dish gets its pinyin and an upper-case first letter, or '#' when the name is
            // blank or its pinyin does not start with a latin letter; e.g. pinyin starting with
            // 'x' gives 'X', and one starting with '3' gives '#'.
            for (int i = 0; i < ListUtils.size(list); i++) {
                String packingSpace = list.get(i).name;
                String pinyin = "#";
                String first_pinyin = "#";
                if (!TextUtils.isEmpty(packingSpace)) {
                    // Spaces are removed first, so a name made only of spaces also falls back to
                    // '#'.
                    packingSpace = packingSpace.replace(" ", "");
                    if (!TextUtils.isEmpty(packingSpace)) {
                        pinyin = PinyinUtils.getPinyin(packingSpace);
                        first_pinyin = pinyin.substring(0, 1);
                        // Lower-case letters pass the outer test and upper-case ones pass the
                        // inner test; only other first characters are replaced by '#'.
                        if (TextUtils.isEmpty(first_pinyin)
                                || first_pinyin.charAt(0) < 'a' || first_pinyin.charAt(0) > 'z') {
                            if (first_pinyin.charAt(0) < 'A' || first_pinyin.charAt(0) > 'Z') {
                                first_pinyin = "#";
                            }
                        }
                    }
                }
                list.get(i).name_call_pinyin = pinyin;
                list.get(i).first_pinyin = first_pinyin.toUpperCase();
            }
            // 排序
            Collections.sort(list, new PinyinComparator());
            // letterPositions keeps the first index of each letter after sorting. Both are
            // rebuilt on every call, so they always match the current list.
            letters.clear();
            letterPositions.clear();
            for (int i = 0; i < ListUtils.size(list); i++) {
                RecipeBean.Dish dish = list.get(i);
                if (dish != null) {
                    // E.g. sorted first letters A, A, B, D give letters [A, B, D] and positions
                    // A→0, B→2, D→3.
                    if (!letterPositions.containsKey(dish.first_pinyin)) {
                        letters.add(dish.first_pinyin);
                        letterPositions.put(dish.first_pinyin, i);
                    }
                }
            }
        }
    }

    /**
     * 刷新标签
     */
    private void refreshTags() {
        rebuildDisplayList();
        tagsPanel.removeAllViews();
        // Every tag is a new EditText, so a rebuild drops any typed text and the selected state of
        // the old tags.
        for (final RecipeBean.Dish dish : displayDishes) {
            // The inputText field is reassigned for each tag; after the loop it holds the last
            // one, the input box, and that is the view the text watcher below changes.
            inputText = (EditText) LayoutInflater.from(this)
                    .inflate(R.layout.cookbook_tag_view, tagsPanel, false);
            inputText.setBackgroundResource(R.drawable.background_solid_green);
            tagsPanel.addView(inputText);
            // Only real dishes get the click listener, white text and the picture icon; the null
            // slot is left editable by bindTagView.
            if (dish != null) {
                inputText.setOnClickListener(tagClickListener);
                inputText.setTextColor(getResources().getColor(R.color.color_ffffff));
                setTagIcon(dish, inputText, R.drawable.icon_recipe_tag_pic_s);
            }
            bindTagView(inputText, dish);
            // 文本框监听器
            inputText.setOnKeyListener(this);

            inputText.setOnEditorActionListener(this);
            inputText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Typed text is kept in pendingInput so that finishing without pressing Done
                    // still adds it.
                    pendingInput = charSequence;
                    // Clearing the text puts the full recommendation list back with no search
                    // term.
                    if (TextUtils.isEmpty(charSequence)) {
                        inputText.setBackgroundResource(0);
                        foodAdapter.setSearchResult(recommendDishes, null);
                    } else {
                        inputText.setBackgroundResource(R.drawable.background_select_solid_green);
                        // 搜索
                        filterDishes(charSequence.toString());
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
    }

    /**
     * 标签点击：首次点击选中，再次点击移除
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The first tap only marks the tag selected and shows a delete icon; the second tap
            // deselects it, drops the dish from both selectedDishes and newDishes and rebuilds all
            // tags.
            RecipeBean.Dish dish = (RecipeBean.Dish) v.getTag();
            v.setSelected(!v.isSelected());
            v.setFocusable(false);
            if (v.isSelected()) {
                ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                if (dish.pics != null && dish.pics.size() > 0) {
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.icon_recipe_tag_pic_s, 0, R.drawable.icon_delete_tag, 0);
                } else {
                    ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_delete_tag, 0);
                }
            } else {
                selectedDishes.remove(dish);
                newDishes.remove(dish);
                refreshTags();
            }
        }
    };

    /**
     * 绑定标签
     */
    private void bindTagView(final EditText inputText, RecipeBean.Dish dish) {
        if (dish == null) {
            inputText.setFocusable(true);
            inputText.setFocusableInTouchMode(true);
            // The input tag takes focus on every rebuild, so the cursor comes back to it after any
            // add or remove.
            inputText.requestFocus();
            inputText.setBackgroundResource(0);
            inputText.setHint("添加食物");
        } else {
            // Dish tags cannot be edited; the dish is stored as the view tag so the click listener
            // can read it back.
            inputText.setFocusable(false);
            inputText.setCursorVisible(false);
            inputText.setTag(dish);
            inputText.setText(dish.name);
        }
    }

    /**
     * 按名称筛选
     */
    public void filterDishes(String str) {
        if (recommendDishes == null || ListUtils.size(recommendDishes) == 0)
            return;
        int length = recommendDishes.size();
        List<RecipeBean.Dish> newList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            RecipeBean.Dish dish = recommendDishes.get(i);
            // A plain case-sensitive substring test, e.g. input "egg" keeps "fried egg" but not
            // "Egg soup".
            if (dish.name.contains(str)) {
                newList.add(dish);
            }
        }
        foodAdapter.setSearchResult(newList, str);
    }

    /**
     * 重建
     */
    public void rebuildDisplayList() {
        displayDishes.clear();
        displayDishes.addAll(selectedDishes);
        // The null entry stands for the input slot and must stay last, because refreshTags relies
        // on the last inflated tag being the input box.
        displayDishes.add(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_left) {
            Intent data = new Intent();
            data.putExtra("position", position);
            setResult(RESULT_CANCELED, data);
            finish();
        } else if (id == R.id.btn_right_btn) {
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "完成", "添加早点");
            submitDishes();
        } else if (id == R.id.ll_edit_general_food) {
            try {
                // The settings screen is loaded by class name; if loading fails the exception is
                // only printed and nothing opens.
                Class commonFoodSettingAct = ClassLoaderUtil.loadClass("net.torritra.wisdomtree.schoolmaster.act.CommonFoodSettingAct");
                Intent intent = new Intent(mContext, commonFoodSettingAct);
                startActivityForResult(intent, 1001);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any data returned for request 1001 triggers a new fetch with a loading frame, which
        // replaces the cached recommendations.
        if (requestCode == 1001 && data != null) {
            fetchRecommendDishes(true);
        }
    }

    /**
     * 提交菜品
     */
    private void submitDishes() {
        // Text left in the input counts as a dish under the same rules as pressing Done: it is
        // skipped if already selected and marked new only if it is absent from the
        // recommendations. Both contains checks use Dish.equals.
        if (!TextUtils.isEmpty(pendingInput)) {
            newDish = new RecipeBean.Dish();
            newDish.name = pendingInput.toString().trim();
            if (!selectedDishes.contains(newDish)) {
                if (!recommendDishes.contains(newDish)) {
                    newDishes.add(newDish);
                }
                selectedDishes.add(newDish);
            }
        }
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("position", position);
        // The selection goes into the result before any request; if the request fails no result is
        // set and the screen stays open.
        resultIntent.putExtra("dishes", (Serializable) selectedDishes);
        // With no new names the selection returns at once; otherwise the new names are created on
        // the server first.
        if (newDishes.size() == 0) {
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            showLoadingFrame(LOADING_FRAME_POST);
            CreateDishesRequest dishesRequest = new CreateDishesRequest();
            dishesRequest.dishs = newDishes;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.CREATE_DISHES,
                    dishesRequest, RecommendDishResult.class, new ResponseCallback<RecommendDishResult>() {
                        @Override
                        public void onSuccess(RecommendDishResult newResult) throws Exception {
                            dismissLoadingFrame();
                            // Server-created dishes go to the front of the cached recommendations
                            // so a later visit lists them without a fetch; when there is no cached
                            // result nothing is stored.
                            if (recommendResult != null) {
                                recommendResult.dishs.addAll(0, newResult.dishs);
                                CacheUtils.saveObject(mContext,
                                        "recommend_dishes", recommendResult);
                            }
                            setResult(RESULT_OK, resultIntent);
                            finish();
                        }

                        @Override
                        public void onFailure(int errorNo, Object error) {
                            dismissLoadingFrame();
                            // For code 10005, a string error of the form "title@message" opens a
                            // dialog; e.g. "A@B" shows title A and message B. A string without '@'
                            // is shown as a toast.
                            if (errorNo == 10005) {
                                if (error != null && error instanceof String) {
                                    String errorStr = (String) error;
                                    String[] errorInfos = errorStr.split("@");
                                    if (errorInfos != null && errorInfos.length > 1) {
                                        showOutFoodDialog(errorInfos[0], errorInfos[1]);
                                    } else if (errorStr != null) {
                                        Toast.makeText(mContext, errorStr, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // Other codes only show string errors as a toast, and the user
                                // stays on the screen and can retry.
                                if (error != null && error instanceof String) {
                                    String errorStr = (String) error;
                                    Toast.makeText(mContext, errorStr, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }, false);
        }
    }

    /**
     * 显示出错对话框
     *
     * @param tip title
     * @param msg message
     */
    private void showOutFoodDialog(String tip, String msg) {
        YesNoDialogV3 yesNoDialog = YesNoDialogV3.newInstance(
                tip, msg);
        yesNoDialog.showDialog(getSupportFragmentManager(), "outfood");
    }

    /**
     * 监听键盘事件
     */
    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Only key-down counts, so one press of delete on an empty input removes exactly the last
        // selected dish, also from newDishes; e.g. [rice, soup] becomes [rice]. Returning false
        // leaves the key unconsumed.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            String value = ((EditText) view).getText().toString();
            if (selectedDishes.size() > 0 && TextUtils.isEmpty(value)
                    && i == KeyEvent.KEYCODE_DEL) {
                newDishes.remove(selectedDishes.remove(selectedDishes.size() - 1));
                refreshTags();
                foodAdapter.setSearchResult(recommendDishes, null);
                pendingInput = "";
            }
        }
        return false;
    }

    /**
     * 监听回车事件
     */
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        String str = textView.getText().toString().trim();
        // Only the Done action with non-blank text adds a dish. A duplicate of a selected dish is
        // not added, but the search is still reset and the tags rebuilt, which empties the input.
        if (i == EditorInfo.IME_ACTION_DONE && !TextUtils.isEmpty(str)) {
            newDish = new RecipeBean.Dish();
            newDish.name = str;
            if (!selectedDishes.contains(newDish)) {
                if (!recommendDishes.contains(newDish)) {
                    newDishes.add(newDish);
                }
                selectedDishes.add(newDish);
                // pendingInput is cleared so submitDishes does not add the same text a second
                // time.
                pendingInput = "";
            }
            foodAdapter.setSearchResult(recommendDishes, null);
            refreshTags();
        }
        return false;
    }

    private void setTagIcon(RecipeBean.Dish dish, TextView textView, int resId) {
        // Shows the picture icon on the left only for dishes with at least one picture; otherwise
        // all drawables are cleared.
        if (dish.pics != null && dish.pics.size() > 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * 列表中选择了菜品，清空输入并刷新标签
     */
    @Override
    public void onDishSelected() {
        // Called by the adapter when a list item is chosen; clearing pendingInput keeps
        // submitDishes from adding the old typed text, and the rebuild redraws the tags from
        // selectedDishes.
        pendingInput = "";
        refreshTags();
    }

    @Override
    public void onTouchingLetterChanged(String str) {
        // Letters with no dish in the list are ignored.
        if (letterPositions == null || letterPositions.get(str) == null) {
            return;
        }
        int index = letterPositions.get(str);
        listView.setSelection(index);
        overlayText.setText(str);
        overlayText.setVisibility(View.VISIBLE);
        // Removing the pending hide first keeps the overlay visible until one second after the
        // last letter touch.
        handler.removeCallbacks(hideOverlayTask);
        handler.postDelayed(hideOverlayTask, 1000);
    }

    /**
     * 隐藏字母提示
     */
    private class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * 启动页面
     */
    public static void start(Activity act, int reqCode, int position, RecipeBean recipe) {
        // Sets both extras that onCreate reads; recipe must not be null because onCreate reads its
        // fields, and the result comes back under reqCode.
        Intent it = new Intent(act, CreateDishesActivity.class);
        it.putExtra("position", position);
        it.putExtra("recipe", recipe);
        act.startActivityForResult(it, reqCode);
    }
}
