/*
 * Response holder for a page of evaluations: Data carries a count and a list of Evaluate entries,
 * each with a star number, text, time, author photo and author name.
 */
package net.torritra.wisdomtree.parent.common.bean;

import java.util.List;

public class EvaluateResult {
    public Data data;
    public static class Evaluate {
        public int starNum;
        public String evaluationContent;
        public String evalutaionTime;
        public String userphoto;
        public String userName;
    }

    public static class Data {
        public int count;
        public List<Evaluate> list;
    }
}
