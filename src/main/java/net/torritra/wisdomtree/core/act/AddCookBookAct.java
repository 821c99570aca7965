package net.torritra.wisdomtree.core.act;

import android.os.Bundle;

import net.torritra.wisdomtree.net.bean.RecipesResult;

/**
 * 为某一天添加食谱（intent 的 "day" 为日期 yyyy-MM-dd）：以一份空食谱进入编辑页，保存时新建
 */
public class AddCookBookAct extends EditCookBookAct {

    @Override
    protected void onCreate(Bundle state) {
        if (getIntent().getSerializableExtra("result") == null) {
            RecipesResult recipes = new RecipesResult();
            recipes.cookbook_date = getIntent().getStringExtra("day");
            recipes.content = "[]";
            getIntent().putExtra("result", recipes);
        }
        super.onCreate(state);
    }
}
