/*
 * Names the merge kind from a context's book flags.
 */
package net.obdenex.anvilenhanced.utils.merge;

public enum MergeType {

    ITEM_BOOK,
    BOOK_BOOK,
    ITEM_ITEM;

    public static MergeType fromContext(MergeContext context) {
        if(context.isRightBook() && !context.isLeftBook()) {
            return ITEM_BOOK;
        }

        if(context.isLeftBook() && context.isRightBook()) {
            return BOOK_BOOK;
        }

        // Any right input that is not a book lands here, even with a book on the left.
        return ITEM_ITEM;
    }

}
