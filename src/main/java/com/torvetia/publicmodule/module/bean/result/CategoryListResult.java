/*
 * The response is itself a list of Category entries, each holding an id and a name.
 */
package com.torvetia.publicmodule.module.bean.result;

import java.util.ArrayList;

public class CategoryListResult extends ArrayList<CategoryListResult.Category> {

  public static class Category {
    public String id;
    public String name;
  }
}
