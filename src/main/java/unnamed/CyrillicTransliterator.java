/*
 * Converts text between Cyrillic and Latin script one character at a time. toLatinChars returns an
 * array because three uppercase and three lowercase letters become two-character digraphs.
 * toCyrillicChar maps single Latin characters back, and toCyrillicString then merges the resulting
 * two-letter sequences into single Cyrillic letters. Characters missing from the tables, such as
 * digits, spaces and punctuation, pass through unchanged in both directions.
 */
package unnamed;

/**
 * Translit Cyrillic characters to the Latin counterparts
 *
 */
public abstract class CyrillicTransliterator
{
    /**
     * Public method for translation of Cyrillic characters to Latin
     * @param  sourceChar Cyrillic character
     * @return Latin characters (in some cases more than one character!)
     */
    public static  char[] toLatinChars(char sourceChar)
    {
        // Uppercase and lowercase are separate cases. A character outside the table comes back as
        // a one-element array holding itself, so the result is never empty.
        switch (sourceChar)
        {
            case '\u0410':
                return new char [] { 'A'};
            case '\u0411':
                return new char [] { 'B'};
            case '\u0412':
                return new char [] { 'V'};
            case '\u0413':
                return new char [] { 'G'};
            case '\u0414':
                return new char [] { 'D'};
            case '\u0415':
                return new char [] { 'E'};
            case '\u0416':
                return new char [] { '\u017D'};
            case '\u0417':
                return new char [] { 'Z'};
            case '\u0418':
                return new char [] { 'I'};
            case '\u0408':
                return new char [] { 'J'};
            case '\u041A':
                return new char [] { 'K'};
            case '\u041B':
                return new char [] { 'L'};
            case '\u0409':
                // One of the letters that becomes a digraph: an uppercase Latin letter followed by
                // a lowercase j, which keeps title case at the start of a word.
                return new char [] { 'L','j'};
            case '\u041C':
                return new char [] { 'M'};
            case '\u041D':
                return new char [] { 'N'};
            case '\u040A':
                return new char [] { 'N','j'};
            case '\u041E':
                return new char [] { 'O'};
            case '\u041F':
                return new char [] { 'P'};
            case '\u0420':
                return new char [] { 'R'};
            case '\u0421':
                return new char [] { 'S'};
            case '\u0422':
                return new char [] { 'T'};
            case '\u0423':
                return new char [] { 'U'};
            case '\u0424':
                return new char [] { 'F'};
            case '\u0425':
                return new char [] { 'H'};
            case '\u0426':
                return new char [] { 'C'};
            case '\u0427':
                return new char [] { '\u010C'};
            case '\u040F':
                return new char [] { 'D','\u017E'};
            case '\u0428':
                return new char [] { '\u0160'};
                
            case '\u0430':
                return new char [] { 'a'};
            case '\u0431':
                return new char [] { 'b'};
            case '\u0432':
                return new char [] { 'v'};
            case '\u0433':
                return new char [] { 'g'};
            case '\u0434':
                return new char [] { 'd'};
            case '\u0435':
                return new char [] { 'e'};
            case '\u0436':
                return new char [] { '\u017E'};
            case '\u0437':
                return new char [] { 'z'};
            case '\u0438':
                return new char [] { 'i'};
            case '\u0458':
                return new char [] { 'j'};
            case '\u043A':
                return new char [] { 'k'};
            case '\u043B':
                return new char [] { 'l'};
            case '\u0459':
                return new char [] { 'l','j'};
            case '\u043C':
                return new char [] { 'm'};
            case '\u043D':
                return new char [] { 'n'};
            case '\u045A':
                return new char [] { 'n','j'};
            case '\u043E':
                return new char [] { 'o'};
            case '\u043F':
                return new char [] { 'p'};
            case '\u0440':
                return new char [] { 'r'};
            case '\u0441':
                return new char [] { 's'};
            case '\u0442':
                return new char [] { 't'};
            case '\u0443':
                return new char [] { 'u'};
            case '\u0444':
                return new char [] { 'f'};
            case '\u0445':
                return new char [] { 'h'};
            case '\u0446':
                return new char [] { 'c'};
            case '\u0447':
                return new char [] { '\u010D'};
            case '\u045F':
                return new char [] { 'd','\u017E'};
            case '\u0448':
                return new char [] { '\u0161'};

            case '\u0402':
                return new char [] { '\u0110'};
            case '\u0452':
                return new char [] { '\u0111'};
            case '\u040B':
                return new char [] { '\u0106'};
            case '\u045B':
                return new char [] { '\u0107'};

            // Unmapped characters are returned as they are.
            default:
                return new char [] {sourceChar};
        }
    }
    /**
     * Inverse of toLatinChars for single characters only. A digraph cannot be recognised here, so
     * 'L' and 'j' come back as two separate Cyrillic letters and are left for toCyrillicString to
     * merge.
     */
    public static char toCyrillicChar(char sourceChar)
    {    switch (sourceChar)
        {
            case 'A':
                return '\u0410';
            case 'B':
                return '\u0411';
            case 'V':
                return '\u0412';
            case 'G':
                return '\u0413';
            case 'D':
                return '\u0414';
            case 'E':
                return '\u0415';

            case '\u017D':
                return '\u0416';
            case 'Z':
                return '\u0417';
            case 'I':
                return '\u0418';
            case 'J':
                return '\u0408';

            case 'K':
                return '\u041A';
            case 'L':
                return '\u041B';
            case 'M':
                return '\u041C';
            case 'N':
                return '\u041D';

            case 'O':
                return '\u041E';
            case 'P':
                return '\u041F';
            case 'R':
                return '\u0420';
            case 'S':
                return '\u0421';
            case 'T':
                return '\u0422';
            case 'U':
                return '\u0423';
            case 'F':
                return '\u0424';
            case 'H':
                return '\u0425';
            case 'C':
                return '\u0426';
            case '\u010C':
                return '\u0427';

            case '\u0160':
                return '\u0428';
                
            case 'a':
                return '\u0430';
            case 'b':
                return '\u0431';
            case 'v':
                return '\u0432';
            case 'g':
                return '\u0433';
            case 'd':
                return '\u0434';
            case 'e':
                return '\u0435';
            case '\u017E':
                return '\u0436';
            case 'z':
                return '\u0437';
            case 'i':
                return '\u0438';
            case 'j':
                return '\u0458';
                 
            case 'k':
                return '\u043A';
            case 'l':
                return '\u043B';
            case 'm':
                return '\u043C';
            case 'n':
                return '\u043D';
            case 'o':
                return '\u043E';
            case 'p':
                return '\u043F';
            case 'r':
                return '\u0440';
            case 's':
                return '\u0441';
            case 't':
                return '\u0442';
            case 'u':
                return '\u0443';
            case 'f':
                return '\u0444';
            case 'h':
                return '\u0445';
            case 'c':
                return '\u0446';
            case '\u010D':
                return '\u0447';
                
            case '\u0161':
                return '\u0448';

            case '\u0110':
                return '\u0402';
            case '\u0111':
                return '\u0452';
            case '\u0106':
                return '\u040B';
            case '\u0107':
                return '\u045B';

            // Unmapped characters are returned as they are, including the Latin letters q, w, x
            // and y and their capitals, which have no case here.
            default:
                return sourceChar;
        }
    }
    /**
     * Public method for translation of Cyrillic string to Latin
     * @param  s Cyrillic string
     * @return Latin string
     */
    public static String toLatinString(String s)
    {
        // append(char[]) adds every character, so a digraph lengthens the output, e.g. a
        // two-letter input whose first letter maps to "Nj" becomes three characters. A null
        // argument throws.
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < s.length(); i++)
        {
            buf.append(CyrillicTransliterator.toLatinChars(s.charAt(i)));
        }

        return buf.toString();
   }
    public static String toCyrillicString(String s)
    {
        // Each character is mapped on its own first; the digraphs are merged afterwards on the
        // whole string.
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < s.length(); i++)
        {
            buf.append(CyrillicTransliterator.toCyrillicChar(s.charAt(i)));
        }

        return buf.toString().replaceAll("\u043B\u0458","\u0459").replaceAll("\u043D\u0458","\u045A").replaceAll("\u0434\u0436","\u045F")
            .replaceAll("\u041B[\u0458\u0408]","\u0409").replaceAll("\u041D[\u0458\u0408]","\u040A").replaceAll("\u0414[\u0436\u0416]","\u040F");
   }
}
