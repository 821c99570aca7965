package net.torritra.wisdomtree.net.bean.punch;

import net.torritra.wisdomtree.net.bean.BaseResult;

public class UnbindResult extends BaseResult {
}
