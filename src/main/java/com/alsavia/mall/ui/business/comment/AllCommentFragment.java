/*
 * Lists the merchant's comments with no filter by asking the server for comment type 0.
 */
package com.alsavia.mall.ui.business.comment;

public class AllCommentFragment extends CommentListFragment {
    private static final String ALL_COMMENT_TAG = "AllCommentFragment";

    @Override
    public String getName() {
        return ALL_COMMENT_TAG;
    }

    @Override
    protected int getCommentType() {
        return 0;
    }

}
