package org.bradetia.appfw.objgui;

/**
 * Object form builder laying the form out with the {@link GridLayoutBuilder}.
 */
class GridFormBuilder extends AbstractObjectGuiUpdater {

    @Override
    void update(ObjectGUI<?> objectGUI) {
        ObjectGUILayoutBuilderFactory.getBuilder(ObjectGUILayoutBuilderFactory.GRID_LAYOUT).createLayout(objectGUI);
    }
}
