package unnamed;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.apache.lucene.search.Searcher;

/**
 * Collects the stored <i>id</i> of every document a search finds.
 *
 */
public final class HitCollector extends org.apache.lucene.search.HitCollector {

   private final Searcher searcher;
   private final Set<Integer> hits = new HashSet<Integer>();

   /**
    * @param searcher the searcher whose documents are collected.
    */
   public HitCollector(Searcher searcher) {
      this.searcher = searcher;
   }

   @Override
   public void collect(int doc, float score) {
      try {
         // a document whose record id was not found has no id
         String id = searcher.doc(doc).get("id");
         if (id != null) {
            hits.add(Integer.valueOf(id));
         }
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   /**
    * @return the ids of the documents found.
    */
   public Set<Integer> getHits() {
      return hits;
   }
}
