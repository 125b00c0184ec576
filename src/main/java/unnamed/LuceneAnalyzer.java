package unnamed;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;

/**
 * The analyzer that indexes the documents and parses the queries: lower-cased runs of letters
 * and digits, Latin and Cyrillic alike.
 *
 */
public final class LuceneAnalyzer extends Analyzer {

   @Override
   public TokenStream tokenStream(String fieldName, Reader reader) {
      return new LowerCaseFilter(new CharTokenizer(reader) {
         @Override
         protected boolean isTokenChar(char c) {
            return Character.isLetterOrDigit(c);
         }
      });
   }
}
