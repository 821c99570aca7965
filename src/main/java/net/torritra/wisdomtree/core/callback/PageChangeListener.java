package net.torritra.wisdomtree.core.callback;

/**
 * A picture grid asks for more pictures through onAddPic and removes one through onDeletePic, by its index.
 */
public interface PageChangeListener {

    public void onAddPic();

    public void onDeletePic(int position);

}
