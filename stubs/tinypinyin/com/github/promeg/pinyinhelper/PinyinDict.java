// Stand-in for TinyPinyin's PinyinDict, not the real library.
package com.github.promeg.pinyinhelper;

import java.util.Set;

/**
 * A word list whose readings win over the single-character readings (for polyphones).
 */
public interface PinyinDict {
    Set<String> words();

    /**
     * @return one upper-case syllable per character of the word, or null when the word is unknown
     */
    String[] toPinyin(String word);
}
