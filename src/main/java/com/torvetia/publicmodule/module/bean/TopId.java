package com.torvetia.publicmodule.module.bean;

import java.util.ArrayList;

/**
 * subject_id 或者 user_id
 */
public class TopId extends ArrayList<String> {
}
