/*
 * Launch-screen ad response that reuses nested types from LoadingAdResult: data lists the ads and
 * logo holds one logo entry.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.ArrayList;

import net.torritra.wisdomtree.net.bean.BaseResultV2;
import net.torritra.wisdomtree.net.bean.LoadingAdResult;

public class AdSrceenResult extends BaseResultV2 {
    public ArrayList<LoadingAdResult.LoadingAd> data;
    public LoadingAdResult.LogoInfo logo;
}
