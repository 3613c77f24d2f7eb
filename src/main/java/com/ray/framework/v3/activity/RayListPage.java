/*
 * Builds a list page from a scroll wheel and arrow icons tinted with the theme colors, and speaks
 * the item count after the title. A double swipe right calls search, which snapshots the full
 * element list and each element's saved index the first time, restores both and opens the keyboard
 * activity. The returned text filters the elements by case-insensitive substring and records each
 * match's saved index. getCurrentIndex then maps the wheel position in the filtered list back to
 * that saved index.
 */
package com.ray.framework.v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public abstract class RayListPage extends RayElementPage {

    /**
     * Intent action and request code for the keyboard search; onActivityResult acts only on this
     * request code.
     */
    private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
    private static final int REQUEST_SEARCH = 9001;

    private RayElement mBackElement = null;
    private ImageView mImgLeft = null;
    private ImageView mImgUp = null;
    private ImageView mImgDown = null;
    private ArrayList<RayElement> mOriginalElementsArray = null;
    private String mSearchText = null;
    private boolean mIsFiltered = false;
    /**
     * For each position in the filtered list, the saved index of the element shown there.
     */
    private int[] mFilteredArrayIndexes;
    // Positions in the caller's array of the full list's elements; setElements overwrites them
    private int[] mOriginalSavedIndexes = null;

    @Override
    protected void onCreateWheels(LayoutInflater inflater,
            final ViewGroup rootView) {
        // The back element's text comes from the same speech token it speaks.
        mBackElement = new RayElement(
                mSoltaLin.getText(RaySpeechToken.Actions.PREV_SCREEN),
                RaySpeechToken.Actions.PREV_SCREEN, R.drawable.ic_back);
        View v = inflater.inflate(R.layout.list_ray_layout, null);
        rootView.addView(v);

        // Child[1] - ScrollWheel
        setWheel((ScrollWheel) rootView.findViewById(R.id.wheelRay),
                new ListWheelAdapter(getDalviRix(), getTheme()));

        // Child[2] - Icon
        mImgUp = (ImageView) rootView.findViewById(R.id.imgUp);
        // Each arrow is drawn as a copy tinted with the theme text color; onDirectionViewChanged
        // later re-tints these copies.
        final Drawable upIcon = getResources()
                .getDrawable(R.drawable.ic_arrow_up);
        mImgUp.setImageDrawable(getFilteredDrawable(upIcon, getTheme()
                .getTextColor()));

        ImageView imgSelected = (ImageView) rootView
                .findViewById(R.id.imgSelected);
        final Drawable selectedIcon = getResources().getDrawable(
                R.drawable.ic_default_ball);

        // The center ball uses the selected text color, so it stands out from the arrows.
        imgSelected.setImageDrawable(getFilteredDrawable(selectedIcon, getTheme()
                .getSelectedTextColor()));

        mImgDown = (ImageView) rootView.findViewById(R.id.imgDown);
        final Drawable downIcon = getResources().getDrawable(
                R.drawable.ic_arrow_down);
        mImgDown.setImageDrawable(getFilteredDrawable(downIcon, getTheme()
                .getTextColor()));

        mImgLeft = (ImageView) rootView.findViewById(R.id.imgLeft);
        final Drawable leftIcon = getResources().getDrawable(
                R.drawable.ic_arrow_left);
        mImgLeft.setImageDrawable(getFilteredDrawable(leftIcon, getTheme()
                .getTextColor()));
    }

    @Override
    protected void sayTitle() {
        // Nothing is spoken for an NFC event or before the page has loaded.
        if (this.isNFCEvent() || !isLoaded()) {
            return;
        }

        super.sayTitle();

        RaySpeechProperties sp = new RaySpeechProperties();
        // Cancel-previous is off, so the count is spoken after the title from super.sayTitle
        // rather than cutting it off.
        sp.setCancelPrevious(false);

        // get number of items
        int numOfItems = getNumberOfElements();
        // For example, 5 items speak NUM_OF_ITEMS followed by the number 5, 1 item speaks
        // SINGLE_ITEM, and 0 speaks EMPTY_LIST.
        if (numOfItems > 1) {
            mSoltaLin.speak(new RaySpeechItem[] {
                    RaySpeechToken.UI.NUM_OF_ITEMS,
                    new RaySpeechNumber(numOfItems) }, sp);
        } else if (numOfItems == 1) {
            mSoltaLin.speak(RaySpeechToken.UI.SINGLE_ITEM, sp);
        } else {
            mSoltaLin.speak(RaySpeechToken.UI.EMPTY_LIST, sp);
        }
    }

    // //////// /////public methods

    @Override
    public RayElement getBackElement() {
        return mBackElement;
    }

    private Drawable getFilteredDrawable(Drawable resource, int color) {
        Drawable res = resource.getConstantState().newDrawable();
        res.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return res;
    }

    /**
     * Direction 1 is up, 2 down and 3 left. Each arrow is re-tinted from its current drawable,
     * selected only when it matches, so any other value, such as 0, returns all three arrows to
     * the text color.
     */
    @Override
    public void onDirectionViewChanged(int direction) {

        // 1 = up
        if (direction == 1) {
            mImgUp.setImageDrawable(getFilteredDrawable(mImgUp.getDrawable(),
                    getTheme().getSelectedTextColor()));
        } else {
            mImgUp.setImageDrawable(getFilteredDrawable(mImgUp.getDrawable(),
                    getTheme().getTextColor()));
        }

        // 2 = down
        if (direction == 2) {
            mImgDown.setImageDrawable(getFilteredDrawable(mImgDown
                    .getDrawable(), getTheme().getSelectedTextColor()));
        } else {
            mImgDown.setImageDrawable(getFilteredDrawable(mImgDown
                    .getDrawable(), getTheme().getTextColor()));
        }

        // 3 = left
        if (direction == 3) {
            mImgLeft.setImageDrawable(getFilteredDrawable(mImgLeft
                    .getDrawable(), getTheme().getSelectedTextColor()));
        } else {
            mImgLeft.setImageDrawable(getFilteredDrawable(mImgLeft
                    .getDrawable(), getTheme().getTextColor()));
        }
    }

    @Override
    public void onDoubleSwipeRight() {
        search();
    }

    /**
     * Restores the full list and opens the keyboard to search it.
     */
    public void search() {
        // The snapshot is taken only once, so later searches restore the full list rather than the
        // last filtered one.
        if (mOriginalElementsArray == null) {
            mOriginalElementsArray = new ArrayList<RayElement>(getElements());
            mOriginalSavedIndexes = new int[mOriginalElementsArray.size()];
            for (int i = 0; i < mOriginalSavedIndexes.length; i++)
                mOriginalSavedIndexes[i] = mOriginalElementsArray.get(i).getSavedIndex();
        }

        RayElement[] originalArray = null;
        if (mOriginalElementsArray != null) {
            originalArray = new RayElement[mOriginalElementsArray.size()];
            mOriginalElementsArray.toArray(originalArray);
        }
        // setElements overwrites the saved indexes, so they are put back from the snapshot right
        // after.
        setElements(originalArray);
        for (int i = 0; originalArray != null && i < originalArray.length; i++)
            originalArray[i].setSavedIndex(mOriginalSavedIndexes[i]);
        // The full list stays shown if the keyboard is cancelled or returns no text.
        mIsFiltered = false;

        Intent aboutActivity = new Intent(ACTION_KEYBOARD);
        startActivityForResult(aboutActivity, REQUEST_SEARCH);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A cancelled result returns before the request code is checked.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        if (requestCode == REQUEST_SEARCH) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }

            String text = intent
                    .getStringExtra("com.ray.dialer.EXTRA_TEXT");
            // Missing text leaves the restored full list in place.
            if (text == null)
                return;

            mSearchText = text;

            filterListItems(mSearchText);
        }
    }

    /**
     * Filters whatever getElements holds, which is the full list restored by search. An empty
     * filter matches every element with text, since indexOf("") is 0; elements with null text
     * never match.
     */
    private void filterListItems(String filterBy) {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        ArrayList<RayElement> elements = getElements();
        ArrayList<RayElement> filteredArray = new ArrayList<RayElement>();
        for (int i = 0; i < elements.size(); i++) {
            RayElement item = elements.get(i);

            if (item == null || item.getText() == null)
                continue;

            String caption = item.getText();
            if (caption != null
                    && (caption.toLowerCase()).indexOf(filterBy.toLowerCase()) != -1) {
                indexes.add(item.getSavedIndex());
                filteredArray.add(item);
            }

        }

        // keep the original index of each filtered element
        mFilteredArrayIndexes = new int[indexes.size()];
        for (int i = 0; i < indexes.size(); i++) {
            mFilteredArrayIndexes[i] = indexes.get(i);
        }

        // The filtered array replaces the wheel's elements, and positions in it index
        // mFilteredArrayIndexes.
        setElements((RayElement[]) filteredArray
                .toArray(new RayElement[filteredArray.size()]));
        mIsFiltered = true;

    }

    @Override
    public int getCurrentIndex() {
    	if (mIsFiltered) {
            int currentIndex = super.getCurrentIndex();
            // With no matches there is nothing to map, so the wheel's own index is returned.
            if (mFilteredArrayIndexes.length == 0) {
                return currentIndex;
            }

            // For example, with filtered saved indexes {2, 7} and the wheel on position 1, this
            // returns 7.
            return mFilteredArrayIndexes[currentIndex];
        } else {
        	return super.getCurrentIndex();
        }
    }
}
