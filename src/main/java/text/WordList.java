package text;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.jvm.functions.Function1;

/**
 * The words of a text design line, in reading order. A text design splits its text into words
 * with {@link #addWords(String)}, hands them out to lines and lays each line out as one row.
 */
public class WordList extends ArrayList<String> {

    public WordList() {
        super();
    }

    public WordList(List<String> words) {
        super(words);
    }

    /**
     * @param size number of words
     * @param init gives the word at each index
     */
    public WordList(int size, Function1<? super Integer, String> init) {
        super(size);
        for (int index = 0; index < size; index++) {
            add(init.invoke(index));
        }
    }

    /**
     * Appends the words of the text; words are separated by whitespace, which is dropped.
     */
    public void addWords(String text) {
        for (String word : text.split("\\s+")) {
            if (!word.isEmpty()) {
                add(word);
            }
        }
    }

    /**
     * @return the number of characters of the words joined by single spaces
     */
    public int getLength() {
        int length = 0;
        for (String word : this) {
            length += word.length();
        }
        return length + Math.max(size() - 1, 0);
    }

    /**
     * @return a new list with every word in upper case
     */
    public WordList uppercased() {
        WordList result = new WordList();
        for (String word : this) {
            result.add(word.toUpperCase(Locale.getDefault()));
        }
        return result;
    }

    /**
     * @return a new list with the first letter of every word in upper case and the rest in lower
     * case
     */
    public WordList capitalized() {
        WordList result = new WordList();
        Locale locale = Locale.getDefault();
        for (String word : this) {
            if (word.isEmpty()) {
                result.add(word);
            } else {
                int first = word.offsetByCodePoints(0, 1);
                result.add(word.substring(0, first).toUpperCase(locale) + word.substring(first).toLowerCase(locale));
            }
        }
        return result;
    }

    /**
     * Breaks the words into at most {@code lineCount} lines of about the same length, keeping
     * their order; each line is its words joined by single spaces.
     *
     * @return the lines, fewer than asked when there are fewer words; empty for no words
     */
    public List<String> getLines(int lineCount) {
        List<String> lines = new ArrayList<>();
        int words = size();
        if (words == 0 || lineCount <= 0) {
            return lines;
        }
        int count = Math.min(lineCount, words);
        float target = (float) getLength() / count;
        StringBuilder line = new StringBuilder();
        int index = 0;
        for (int lineIndex = 0; lineIndex < count; lineIndex++) {
            line.setLength(0);
            int linesLeft = count - lineIndex;
            while (index < words) {
                String word = get(index);
                int wordsLeft = words - index;
                boolean mustTake = line.length() == 0;
                boolean mustLeave = wordsLeft < linesLeft;
                if (!mustTake && (mustLeave || linesLeft > 1 && line.length() + 1 + word.length() / 2f > target)) {
                    break;
                }
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(word);
                index++;
                if (mustTake && wordsLeft <= linesLeft && linesLeft > 1) {
                    break;
                }
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
