/*
 * Activity screen for composing a daily kindergarten cookbook entry: meals with their dishes, up
 * to nine pictures, a date, a publish range and a sync option. It can start a new entry, where
 * meal names come from the server, or edit existing recipes passed in, which switches it to edit
 * mode (fromType 2). Tapping a meal opens CreateDishesActivity with request code 4096, and its
 * result fills in that meal's dishes and pictures. To publish a new entry, submitPublish first
 * asks the server whether the chosen date may be sent, then publish() enqueues a
 * WeiboPublishLocalBean with PublishUtils; edit mode enqueues directly. The meal rows rebuild the
 * shared dishNames buffer as they bind, and it serves only as an emptiness check before publishing
 * or leaving.
 */
package net.torritra.wisdomtree.core.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.torritra.utils.ClassLoaderUtil;
import net.torritra.utils.DateUtils2;
import net.torritra.utils.FileUtils2;
import net.torritra.utils.ListUtils;
import net.torritra.utils.media.ImageUtils2;
import net.torritra.utils.media.album.PhotoSelectActivity;
import net.torritra.utils.media.album.PictureBean;
import net.torritra.widget.InternalGridView;
import net.torritra.wisdomtree.core.App;
import net.torritra.wisdomtree.core.R;
import net.torritra.wisdomtree.core.adapter.PicGridAdapter2;
import net.torritra.wisdomtree.core.analytics.StatReporter;
import net.torritra.wisdomtree.core.base.BaseFragAct;
import net.torritra.wisdomtree.core.bean.CookLineResult;
import net.torritra.wisdomtree.core.bean.RecipeBean;
import net.torritra.wisdomtree.core.bean.WeiboPublishLocalBean;
import net.torritra.wisdomtree.core.callback.OkCancelListener;
import net.torritra.wisdomtree.core.callback.PageChangeListener;
import net.torritra.wisdomtree.core.dialog.YesNoDialogV2;
import net.torritra.wisdomtree.core.frg.CookListFragNew;
import net.torritra.wisdomtree.core.sensorsanalytics.SCHelperUtil;
import net.torritra.wisdomtree.core.utils.DatePickerHelper;
import net.torritra.wisdomtree.core.utils.PublishUtils;
import net.torritra.wisdomtree.core.view.FullyLinearLayoutManager;
import net.torritra.wisdomtree.net.ApiUrls;
import net.torritra.wisdomtree.net.HttpRequester;
import net.torritra.wisdomtree.net.ResponseCallback;
import net.torritra.wisdomtree.net.bean.DefaultRequest;
import net.torritra.wisdomtree.net.bean.MealListResult;
import net.torritra.wisdomtree.net.bean.PublishCookbookNumRequest;
import net.torritra.wisdomtree.net.bean.PublishCookbookNumResult;
import net.torritra.wisdomtree.net.cache.CacheUtils;

public class PublishCookbookActivity extends BaseFragAct implements PageChangeListener, DatePickerHelper.Listener {
    /**
     * Date parts set by initDate; month is the zero-based Calendar.MONTH value, and dateText holds
     * the weekday label from DateUtils2.getWeekDay.
     */
    int year;
    int month;
    int dayOfMonth;
    String dateText;
    /**
     * Target file for a camera capture, created in openImageSource case 0.
     */
    private File photoFile;
    /**
     * Publish scope type sent as maintype. It starts at 1 and is replaced by the range chooser
     * result; only the value 1 leaves the share-circle box enabled.
     */
    private int mainType = 1;

    /**
     * Launches the screen for a new entry. recipeTime must be "yyyy-MM-dd" because initDate parses
     * it with that pattern; submitPublish also uses this to open the next day's screen.
     */
    public static void start(Activity ctx, int fromType, String recipeTime) {
        Intent intent = new Intent(ctx, PublishCookbookActivity.class);
        intent.putExtra("from_type", fromType);
        intent.putExtra("recipe_time", recipeTime);
        ctx.startActivity(intent);
    }

    /**
     * Launches the screen in edit mode; onCreate reads recipes back with getSerializableExtra and
     * forces fromType to 2.
     */
    public static void startWithRecipes(Activity ctx, CookLineResult.Recipes recipes) {
        Intent intent = new Intent(ctx, PublishCookbookActivity.class);
        intent.putExtra("recipes", recipes);
        ctx.startActivity(intent);
    }

    // 全局变量
    private TextView tipView;
    private TextView createTimeView;
    private TextView publishAndAddView;
    private View publishRangePanel;
    private TextView rangeView;// 发布范围
    private ImageView arrow, rangeArrow;
    private RecyclerView cookbookNamesView;
    private InternalGridView picturesGrid;
    private CheckBox syncCheckBox;
    private CheckBox shareCircleCheckBox;

    /**
     * Set from the date label in submitPublish and read by publish(); in edit mode publish() takes
     * existingRecipes.recipe_time instead.
     */
    private String recipeTime;// 传服务器的时间
    /**
     * Class chosen in the range picker (request 55); null until a range is chosen, or "0" when a
     * one-character id is returned.
     */
    private String classId;

    private DatePickerHelper datePicker;

    private MealAdapter mealAdapter;
    private PicGridAdapter2 pictureAdapter;

    /**
     * Non-null means edit mode; many branches below test this.
     */
    private CookLineResult.Recipes existingRecipes;

    /**
     * Picture paths shown in the grid, capped at nine. handlePickedImages and onDeletePic keep
     * remotePicUrls at the same index as each entry here.
     */
    private ArrayList<String> localPicPaths = new ArrayList<>();
    private ArrayList<String> remotePicUrls = new ArrayList<>();

    private boolean syncEnabled = true;
    private boolean shareCircleEnabled = true;

    /**
     * Meals of a new entry, one RecipeBean per server meal name; dish lists are attached from the
     * 4096 result.
     */
    List<RecipeBean> recipes = new ArrayList<>();

    /**
     * -1 when the extra is missing, 2 in edit mode; confirmExit lets only 1 close without the
     * dialog when nothing was entered.
     */
    private int fromType;
    private String initialDate;

    @Override
    public int contentView() {
        return R.layout.activity_publish_cookbook;
    }

    @Override
    public boolean titleBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CacheUtils.remove(mContext, "recommend_dishes");
        initTitleBar("发食谱", true);

        Intent intent = getIntent();
        if (intent != null) {
            // If a recipes extra is present it overrides the from_type extra, because fromType is
            // forced to 2 below.
            existingRecipes = (CookLineResult.Recipes) intent.getSerializableExtra("recipes");
            fromType = intent.getIntExtra("from_type", -1);
            initialDate = intent.getStringExtra("recipe_time");
        }
        if (existingRecipes != null) {
            fromType = 2;
        }

        datePicker = new DatePickerHelper();

        // initViews reads existingRecipes and initialDate, so it has to run after the extras are
        // read.
        initViews();
        SCHelperUtil.getInstance().track_app_browse(mContext, "园所食谱", "", "", "", "");
    }

    /**
     * Fetches the school's meal names and appends one dish-less RecipeBean per meal to recipes. If
     * the list is empty, it opens a meal-setup guide loaded by class name and closes this screen;
     * if that class cannot be loaded, the error is only printed and the screen stays empty.
     */
    private void loadMeals() {
        showLoadingFrame(LOADING_FRAME_POST);
        DefaultRequest mealListRequest = new DefaultRequest();
        HttpRequester.getInstance()
                .sendJson(mContext, ApiUrls.MEAL_LIST, mealListRequest, MealListResult.class, new ResponseCallback<MealListResult>() {
                    @Override
                    public void requestSucceed(MealListResult result) throws Exception {
                        dismissLoadingFrame();

                        if (result.meals != null && result.meals.size() > 0) {
                            for (MealListResult.MealInfo mealInfo : result.meals) {
                                RecipeBean recipeBean = new RecipeBean();
                                recipeBean.meal = mealInfo.name;
                                recipes.add(recipeBean);
                            }

                            mealAdapter.setMeals(recipes);
                        } else {
                            try {
                                // Loaded by name through ClassLoaderUtil, so finish() below runs
                                // only if loading and starting succeed.
                                Class cls = ClassLoaderUtil.loadClass("net.torritra.wisdomtree.schoolmaster.act.MealSettingGuidePageAct");
                                Intent mealSettingGuideIntent = new Intent();
                                mealSettingGuideIntent.setClass(mContext, cls);
                                startActivity(mealSettingGuideIntent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void requestFailed(int status, Object msg) {
                        dismissLoadingFrame();
                    }
                });
    }

    /**
     * Binds the views and picks the mode. mealAdapter must exist before loadMeals can return, and
     * createTimeView must be found before initDate writes into it. In edit mode the date and range
     * panels get no click listener, so they cannot be changed.
     */
    private void initViews() {
        findViewById(R.id.publish_and_add).setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
        findViewById(R.id.btn_left).setOnClickListener(this);

        publishRangePanel = findViewById(R.id.publish_range_panel);
        rangeArrow = (ImageView) findViewById(R.id.range_arrow);
        //菜谱名称
        arrow = (ImageView) findViewById(R.id.arrow);
        cookbookNamesView = (RecyclerView) findViewById(R.id.cookbook_names);
        cookbookNamesView.setHasFixedSize(true);
        // A FullyLinearLayoutManager with fixed size lets the list sit inside the scrolling page;
        // focus is turned off.
        cookbookNamesView.setLayoutManager(new FullyLinearLayoutManager(PublishCookbookActivity.this));
        cookbookNamesView.setFocusable(false);
        //菜谱名称填充adapter
        mealAdapter = new MealAdapter();
        cookbookNamesView.setAdapter(mealAdapter);
        // Edit mode shows the stored meals only when there is at least one; otherwise meals come
        // from the server.
        if (existingRecipes != null && existingRecipes.recipe != null && existingRecipes.recipe.size() > 0) {
            mealAdapter.setMeals(existingRecipes.recipe);
        } else {
            loadMeals();
        }
        //创建日期
        createTimeView = (TextView) findViewById(R.id.create_time);
        //多日发布文字
        publishAndAddView = (TextView) findViewById(R.id.publish_and_add);
        //文字提示
        tipView = (TextView) findViewById(R.id.tip);
        //同步晨午检
        syncCheckBox = (CheckBox) findViewById(R.id.sync_attendance);
        // Starts checked so the view matches syncEnabled's initial true.
        syncCheckBox.setChecked(true);
        syncCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    syncEnabled = isChecked;
            }
        });
        // 同步到空间
        shareCircleCheckBox = (CheckBox) findViewById(R.id.cb_share_circle);
        shareCircleCheckBox.setChecked(true);
        shareCircleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                shareCircleEnabled = isChecked;
            }
        });
        // 发布范围
        rangeView = (TextView) findViewById(R.id.publish_range);
        //日期
        initDate();
        //食谱图片
        picturesGrid = (InternalGridView) findViewById(R.id.cookbook_pictures);
        //食谱图片填充adapter
        pictureAdapter = new PicGridAdapter2(this, this, 9);
        picturesGrid.setAdapter(pictureAdapter);
        picturesGrid.setFocusable(false);

        if (existingRecipes != null) {
            // Stored thumbnails go to localPicPaths and the comma-separated URLs go to
            // remotePicUrls.
            addPictures(existingRecipes.pics, existingRecipes.pics_string);
            pictureAdapter.setData(localPicPaths);

            publishAndAddView.setVisibility(View.GONE);
            arrow.setVisibility(View.INVISIBLE);
            rangeArrow.setVisibility(View.GONE);
            // The sync box is locked to the stored value, and the range label shows the stored
            // range text.
            setSyncChecked(existingRecipes.sync == 1);
            setRangeText(existingRecipes.range);
            tipView.setVisibility(View.VISIBLE);

        } else {
            publishRangePanel.setOnClickListener(this);
            createTimeView.setOnClickListener(this);
            setRangeText("发布范围: 幼儿园全体");
        }

        // When attendance_type is 0 the sync box is hidden, but syncEnabled keeps its current
        // value.
        if (App.getUserInfo().attendance_type == 0) {
            syncCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the checked state fires the listener, so syncEnabled follows; the box is then made
     * unclickable.
     */
    private void setSyncChecked(boolean checked) {
        syncCheckBox.setChecked(checked);
        syncCheckBox.setClickable(false);
    }


    /**
     * Appends each picture's thumb_pic to localPicPaths and each comma-split part of picsString to
     * remotePicUrls, skipping values already present in each list. When pics is non-empty,
     * picsString must be non-null because split is called on it. For example, "a,b" adds two URLs
     * unless they are already held.
     */
    private void addPictures(List<PictureBean> pics, String picsString) {
        if (pics != null && pics.size() > 0) {
            for (PictureBean pic : pics) {
                if (!localPicPaths.contains(pic.thumb_pic)) {
                    localPicPaths.add(pic.thumb_pic);
                }
            }

            for (String picUrl : picsString.split(",")) {
                if (!remotePicUrls.contains(picUrl)) {
                    remotePicUrls.add(picUrl);
                }
            }


        }
    }

    /**
     * Picks the start date in this order: initialDate (used when chaining to the next day), then
     * today for a new entry, then the edited recipe's recipe_time. If parsing fails, the calendar
     * stays at the current time.
     */
    private void initDate() {
        Calendar calendar;
        if (initialDate != null) {
            calendar = new GregorianCalendar();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                calendar.setTime(format.parse(initialDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (existingRecipes == null) {
            calendar = Calendar.getInstance();
        } else {
            calendar = new GregorianCalendar();
            if (existingRecipes != null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    calendar.setTime(format.parse(existingRecipes.recipe_time));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        dateText = DateUtils2.getWeekDay(calendar.getTimeInMillis());

        // The label reads "<year>年<month+1>月<day>日   <weekday>" with three spaces, the layout
        // formatRecipeTime parses back with "yyyy年MM月dd日   E".
        createTimeView.setText(year + "年" + (month + 1) + "月" + dayOfMonth + "日   " + dateText);

    }

    /**
     * The picked text replaces the label as is. submitPublish later parses it with
     * formatRecipeTime, so it must follow the same pattern or the request carries an empty
     * recipe_time.
     */
    @Override
    public void onDateSelected(String date) {
        createTimeView.setText(date);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.create_time) {
            int currentyear = Calendar.getInstance().get(Calendar.YEAR);
            // The picker opens at the current label value and offers the current year and the next
            // one.
            datePicker.showDatePicker(this, findViewById(R.id.base_layout), createTimeView.getText().toString(), new int[]{currentyear, currentyear + 1}, this);
        } else if (id == R.id.publish_range_panel) {
            Intent chooseTypeIntent = new Intent(PublishCookbookActivity.this, SMChooseAct.class);
            // Request code 55 is handled in onActivityResult, which sets the range label, classId
            // and mainType.
            startActivityForResult(chooseTypeIntent, 55);
        } else if (id == R.id.publish_and_add) {// 发布并添加次日
            StatReporter.getInstance().reportEventSimple("YZ_YuanWu_Recipe_CreatingRecipe_Another", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "发布并添加次日", "发布食谱");

            // Type 1 means that after a successful publish a new screen opens for the day after
            // the server's date.
            submitPublish(1);
        } else if (id == R.id.publish) {// 仅仅发布
            StatReporter.getInstance().reportEventSimple("YZ_YuanWu_Recipe_CreatingRecipe_Sending", "click");
            SCHelperUtil.getInstance().track_click(mContext, SCHelperUtil.SensorsEventType.element_click.toString(), "发布", "发布食谱");
            // Edit mode skips the server quota check: it enqueues directly and closes.
            if (existingRecipes != null) {
                if (dishNames.length() == 0 && localPicPaths.size() == 0) {
                    Toast.makeText(this, "你未添加任何餐点", Toast.LENGTH_SHORT).show();
                } else {
                    publish();
                    finish();
                }
            } else {
                submitPublish(2);
            }

        } else if (id == R.id.btn_left) {
            confirmExit();

        }
    }


    /**
     * Rejects an entry with no dishes and no pictures. Otherwise it converts the date label to
     * "yyyy-MM-dd" and asks the server whether a cookbook can be sent. On canSend it enqueues
     * through publish(), then opens either the next day's screen (type 1) or CookListFragNew (type
     * 2), and finishes. The returned value is always false.
     */
    private boolean submitPublish(final int publishType) {
        if (dishNames.length() == 0 && localPicPaths.size() == 0) {
            Toast.makeText(this, "你未添加任何餐点", Toast.LENGTH_SHORT).show();
        } else {
            showLoadingFrame(LOADING_FRAME_POST);
            PublishCookbookNumRequest request = new PublishCookbookNumRequest();
            // Stored in the field because publish() reads recipeTime rather than taking a
            // parameter.
            recipeTime = createTimeView.getText().toString().trim();
            recipeTime = formatRecipeTime(recipeTime);
            request.recipe_time = recipeTime;
            HttpRequester.getInstance().sendJson(mContext, ApiUrls.PUBLISH_COOKBOOK_NUM, request, PublishCookbookNumResult.class, new ResponseCallback<PublishCookbookNumResult>() {
                @Override
                public void requestSucceed(PublishCookbookNumResult result) throws Exception {
                    dismissLoadingFrame();
                    // When sending is refused, the server's msg is shown if present and the screen
                    // stays open.
                    if (result.canSend) {
                        boolean publish = publish();
                        if (publish) {
                            if (publishType == 1) {
                                Toast.makeText(PublishCookbookActivity.this, "食谱正在发布", Toast.LENGTH_SHORT).show();
                                // Calendar.add rolls month and year, so the last day of a month
                                // becomes the first of the next. If recipe_time is empty no new
                                // screen opens, but this one still finishes.
                                if (!TextUtils.isEmpty(result.recipe_time)) {
                                    Calendar calendar = new GregorianCalendar();
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    try {
                                        calendar.setTime(format.parse(result.recipe_time));
                                        calendar.add(Calendar.DAY_OF_MONTH, 1);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                    start(PublishCookbookActivity.this, fromType, format.format(calendar.getTime()));
                                }
                            } else {
                                Intent intent = new Intent(mContext, CookListFragNew.class);
                                Bundle bundle = new Bundle();
                                // The server's date is passed under "date".
                                bundle.putString("date", result.recipe_time);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                            finish();
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.msg)) {
                            Toast.makeText(PublishCookbookActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void requestFailed(int status, Object msg) {
                    dismissLoadingFrame();
                }
            });
        }
        return false;
    }

    /**
     * Turns a label like "<year>年3月5日   <weekday>" into "<year>-03-05". On a parse failure it
     * returns an empty string instead of throwing.
     */
    private String formatRecipeTime(String source) {
        String date = "";
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日   E");
        try {
            Date parse = sf.parse(source);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            date = simpleDateFormat.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Builds the queued publish item from the screen state and hands it to PublishUtils. Edit mode
     * replaces the recipe list, date and the two timeline ids with the stored ones. It always
     * returns true.
     */
    public boolean publish() {
        // The range is taken from the visible label, prefix included.
        final String range = rangeView.getText().toString().trim();
        WeiboPublishLocalBean weiboPublishLocalBean = new WeiboPublishLocalBean();
        weiboPublishLocalBean.remotePicUrls = remotePicUrls;
        weiboPublishLocalBean.localPicPaths = localPicPaths;
        weiboPublishLocalBean.recipe_time = recipeTime;
        weiboPublishLocalBean.class_id = classId;
        weiboPublishLocalBean.range = range;


        if (existingRecipes != null) {
            // 编辑模式
            weiboPublishLocalBean.recipe = existingRecipes.recipe;
            weiboPublishLocalBean.recipe_time = existingRecipes.recipe_time;
            weiboPublishLocalBean.mongo_timeline_id = existingRecipes.mongo_timeline_id;
            weiboPublishLocalBean.timeline_school_id = existingRecipes.timeline_school_id;
        } else {
            weiboPublishLocalBean.recipe_time = recipeTime;
            weiboPublishLocalBean.recipe = recipes;
        }

        weiboPublishLocalBean.user_id = App.getUserInfo().user_id;
        weiboPublishLocalBean.sync = syncEnabled ? 1 : 0;
        // Type 5 and PublishFrom.COOK mark the item as a cookbook post; localId comes from the
        // current time in milliseconds.
        weiboPublishLocalBean.type = 5;

        weiboPublishLocalBean.maintype = mainType;
        weiboPublishLocalBean.localId = System.currentTimeMillis() + "";
        weiboPublishLocalBean.publishFrom = WeiboPublishLocalBean.PublishFrom.COOK;

        PublishUtils.getInstance().enqueue(weiboPublishLocalBean);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled: 186 is the album, 55 the range chooser and 4096 the
        // dish editor.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 186:
                    handlePickedImages(data);
                    break;
                case 55:
                    String chooseName = data.getStringExtra("choose");
                    classId = data.getStringExtra("class_id");
                    int group_id = data.getIntExtra("group_id", 0);
                    setRangeText("发布范围: " + chooseName);
                    // 校验传入的class_id是全园、年级、还是班级，进行赋值mainType
                    if (classId.length() == 1) {
                        mainType = Integer.parseInt(classId);
                        classId = "0";
                    } else {
                        mainType = group_id;
                    }
                    setShareCircleState(mainType);
                    break;
                // The dish editor returns the meal index and its full dish list; each dish's
                // pictures are merged in, and merging stops once nine paths are held.
                case 4096:
                    int position = data.getIntExtra("position", 0);
                    List<RecipeBean.Dish> dishes = (List<RecipeBean.Dish>) data.getSerializableExtra("dishes");
                    for (RecipeBean.Dish dish : dishes) {
                        if (localPicPaths.size() >= 9) {
                            break;
                        }
                        if (dish.pics != null && dish.pics.size() > 0) {
                            addPictures(dish.pics, dish.pics_string);
                        }
                    }
                    pictureAdapter.setData(localPicPaths);
                    // Edit mode updates the stored meal. A new entry updates recipes only when
                    // position is in range, and setMeals then clears dishNames so binding rebuilds
                    // it.
                    if (existingRecipes != null && existingRecipes.recipe != null && existingRecipes.recipe.size() > 0) {
                        existingRecipes.recipe.get(position).dishs = dishes;
                        mealAdapter.setMeals(existingRecipes.recipe);
                    } else {
                        if (recipes.size() > position) {
                            recipes.get(position).dishs = dishes;
                            mealAdapter.setMeals(recipes);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only scope 1 keeps sharing on and editable. Any other scope unchecks the box, which fires
     * its listener and sets shareCircleEnabled to false, then locks it.
     */
    private void setShareCircleState(int mainType) {
        if (mainType == 1) {
            shareCircleCheckBox.setChecked(true);
            shareCircleCheckBox.setClickable(true);
        } else {
            shareCircleCheckBox.setClickable(false);
            shareCircleCheckBox.setChecked(false);
        }
    }

    private void setRangeText(String range) {
        SpannableString ss = new SpannableString(range);
        // "发布范围: " is 6 characters, so the colored span starts at index 5 (the space) and runs to
        // the end. For example, "发布范围: 幼儿园全体" colors " 幼儿园全体". The text must be at least 5
        // characters long.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_28d19d)), "发布范围: ".length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        rangeView.setText(ss);
    }


    /**
     * Appends each non-empty path not already held, adding a matching "" to remotePicUrls so both
     * lists stay index-aligned. It returns early when ListUtils.size counts no entries.
     */
    public void handlePickedImages(Intent data) {
        ArrayList<String> localPics = data.getStringArrayListExtra("imageFileList");
        if (ListUtils.size(localPics) < 1) {
            return;
        } else {
            for (String pic : localPics) {
                if (!TextUtils.isEmpty(pic) && localPicPaths.indexOf(pic) <= -1) {
                    localPicPaths.add(pic);
                    remotePicUrls.add("");
                }
            }
            pictureAdapter.setData(localPicPaths);
            pictureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAddPic() {
        //添加一张照片
        //点击加号
        openImageSource(1);
    }

    /**
     * Removes the same index from both lists, which relies on their alignment.
     */
    @Override
    public void onDeletePic(int position) {
        localPicPaths.remove(position);
        remotePicUrls.remove(position);
        pictureAdapter.notifyDataSetChanged();
    }


    /**
     * Type 1 opens the album and asks for only the remaining slots, so holding 3 pictures requests
     * 6. Type 0 starts the camera with a new file in the app's external pictures directory.
     */
    public void openImageSource(int type) {
        switch (type) {
            case 1:
                Intent intent = new Intent(this, PhotoSelectActivity.class);
                intent.putExtra("num", 9 - localPicPaths.size());//需要选取的图片数
                startActivityForResult(intent, 186);
                break;
            case 0:
                photoFile = new File(FileUtils2.getAppExternalDir(this, Environment.DIRECTORY_PICTURES), ImageUtils2.createImageFileName());
                ImageUtils2.startCamera(this, photoFile);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is routed to confirmExit and consumed; repeats from a held key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 按下回退按钮
            confirmExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Closes at once only for fromType 1 with no dishes and no pictures. Every other case, edit
     * mode included, asks for confirmation first; cancel leaves the screen open.
     */
    private void confirmExit() {
        if (fromType == 1 && dishNames.length() == 0 && localPicPaths.size() == 0) {
            finish();
        } else {
            YesNoDialogV2.newInstance("确认退出吗？", "退出后，未发布的内容不会保存哦！", "取消", "确定", Gravity.CENTER, new OkCancelListener() {
                @Override
                public void ok() {
                    finish();
                }

                @Override
                public void cancel() {

                }
            }).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Shows one row per meal. setMeals copies the given items into its own list and clears
     * dishNames before notifying, so the following binds rebuild the buffer.
     */
    public class MealAdapter extends RecyclerView.Adapter<MealViewHolder> {
        public List<RecipeBean> meals = new ArrayList<>();

        @Override
        public MealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(MealViewHolder holderP, int position) {
            bindHolder(holderP, position);

        }

        public void setMeals(List<RecipeBean> tempMeals) {
            meals.clear();
            meals.addAll(tempMeals);
            dishNames.delete(0, dishNames.length());
            notifyDataSetChanged();
        }

        public MealViewHolder createHolder(ViewGroup parent, int viewType) {
            return new MealViewHolder(LayoutInflater.from(PublishCookbookActivity.this).inflate(R.layout.cookbook_item_layout, parent, false));
        }

        public void bindHolder(MealViewHolder holder, int position) {
            // The last row is flagged so its divider is hidden.
            holder.bind(meals.get(position), position == meals.size() - 1, position);
        }

        @Override
        public int getItemCount() {
            return meals.size();
        }
    }

    /**
     * Every bind appends the names of that row's dishes, so rebinds can repeat names; the code
     * only checks whether the buffer is empty.
     */
    private StringBuilder dishNames = new StringBuilder();

    class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mealTypeView;
        private View dividerView;
        private TextView mealContentView;

        /**
         * The row index saved at bind, sent to the dish editor on click.
         */
        int position;

        //加餐点的图片位置
        private int[] drawableIds = new int[]{R.drawable.icon_recipe_food_1, R.drawable.icon_recipe_food_2, R.drawable.icon_recipe_food_3, R.drawable.icon_recipe_food_4, R.drawable.icon_recipe_food_5, R.drawable.icon_recipe_food_6};

        public MealViewHolder(View v) {
            super(v);
            View itemView = v;
            mealTypeView = (TextView) itemView.findViewById(R.id.meal_type);
            mealContentView = (TextView) itemView.findViewById(R.id.meal_content);
            dividerView = itemView.findViewById(R.id.vertical_line);
        }

        public void bind(RecipeBean recipeBean, boolean isLast, int position) {

            this.position = position;

            //设置加餐点的图片
            if (position < drawableIds.length) {
                mealTypeView.setCompoundDrawablesWithIntrinsicBounds(drawableIds[position], 0, 0, 0);
            }

            // 修改字体，设置成加粗
            mealTypeView.getPaint().setFakeBoldText(true);

            mealTypeView.setText(recipeBean.meal);
            StringBuilder names = new StringBuilder();
            // Each dish becomes "name" or "name  (quantity)  " on its own line, and the final trim
            // drops the trailing newline and spaces. For example, rice with quantity "1 bowl"
            // shows as "rice  (1 bowl)".
            if (recipeBean.dishs != null && recipeBean.dishs.size() > 0) {
                for (RecipeBean.Dish dish : recipeBean.dishs) {
                    dishNames.append(dish.name);
                    if (TextUtils.isEmpty(dish.quantity)) {
                        names.append(dish.name + "\n");
                    } else {
                        names.append(dish.name + "  (" + dish.quantity + ")" + "  " + "\n");
                    }
                }
                names.subSequence(0, names.length() - "\n".length());
                mealContentView.setText(names.toString().trim());
            } else {
                mealContentView.setText("");
            }

            mealContentView.setOnClickListener(this);
            // The tag carries the row's RecipeBean so onClick can pass it to the dish editor.
            mealContentView.setTag(recipeBean);

            if (isLast) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            RecipeBean recipes = (RecipeBean) tag;
            // Opens the dish editor with request code 4096 and this row's index; onActivityResult
            // writes the returned dishes back into that meal.
            CreateDishesActivity.start(PublishCookbookActivity.this, 4096, position, recipes);
        }
    }

}
