package nz.org.cysania.app.ui.callbacks;

public interface ActionBarControlCallback {

    void setActionbarTitle(String title);

    /**
     * progress runs from 0 (bar and title transparent) to 1 (fully shown).
     */
    void setActionBarAlpha(float progress);
}
