package app.ui.option;

import java.util.List;

/**
 * Fills a quick option list from groups of options, with a separator between each two groups that
 * hold options.
 */
public final class OptionListFactory {

    public static final Companion Companion = new Companion();

    private OptionListFactory() {
    }

    public static final class Companion {

        private Companion() {
        }

        /**
         * Replaces the content of {@code list} with the options of the groups in order; empty
         * groups add nothing.
         */
        @SuppressWarnings("unchecked")
        public void build(int separatorMode, List list, List<? extends List<? extends FocusBaseItem>> groups) {
            list.clear();
            for (List<? extends FocusBaseItem> group : groups) {
                if (group.isEmpty()) {
                    continue;
                }
                if (!list.isEmpty()) {
                    list.add(new SeparatorOption(separatorMode));
                }
                list.addAll(group);
            }
        }

        /**
         * Kotlin default-argument form: bit 1 of the mask gives the separators mode 1.
         */
        public static void build$default(Companion companion, int separatorMode, List list, List groups, int mask, Object marker) {
            companion.build((mask & 1) != 0 ? 1 : separatorMode, list, groups);
        }
    }
}
