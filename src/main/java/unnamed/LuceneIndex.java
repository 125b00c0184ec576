/*
 * Keeps a full-text index in the directory named by the IndexPath setting, written through one
 * shared static IndexWriter. addDocument, deleteByPath and deleteById open the writer lazily in
 * append mode when it is null, while closeIndexWriter and optimizeIndex close it and reset the
 * field so the next write reopens it. rebuildIndex reopens the writer in create mode, passes every
 * selected Document row through createDocument, which builds the id, path and contents fields, and
 * finishes with optimizeIndex. search opens its own reader and searcher on each call, parses the
 * query against the contents field and returns the ids gathered by HitCollector. Every method
 * except search is static synchronized.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.Searcher;

/**
 * Provides access to the Lucene index. It uses
 * <b>Lucene's IndexWriter</b> to build the index and
 * <b>Searcher</b> to search it.
 *
 */
public abstract class LuceneIndex {

   private static final Logger logger = Logger.getLogger(LuceneIndex.class);

   /**
    * The index directory.
    */
   private static final File indexDir = new File(Settings.getInstance().get("IndexPath"));

   /**
    * The Lucene index writer.
    */
   static private IndexWriter writer;

   /**
    * File separator.
    */
   final static char SEPARATOR = System.getProperty("file.separator").charAt(0);


   /**
    * Creates a new document.
    *
    * @param dbDocument the dbDocument of the file or rubrics.
    * @return the generated document, or <code>null</code> if the file can't be read.
    */
   private static synchronized Document createDocument(IndexDocument dbDocument) throws InterruptedException {

      // Returns null when the source file cannot be opened or read, and logs the document id;
      // addDocument then skips that document.
      try {
         Document doc;
         try {
            // Each Lucene object here is first built by reflection; any exception there falls back
            // to building the same object directly, so both paths add the same field.
            Class docClass = Class.forName("org.apache.lucene.document.Document");
            doc = (Document) docClass.newInstance();
         } catch (Exception e) {
            logger.debug("No dynamic 1");
            doc = new Document();
         }


         // By default the id field holds the document's own id.
         String recordID = Integer.toString(dbDocument.getId());


         // For type 104000 the id field holds the record id that the database finds for this
         // document. On SQLException no id field is added, but the document still gets its path
         // and contents and is indexed.
         if (dbDocument.getDocumentTypeId() == 104000) {
            Database database = new Database();
            try {
               recordID = Integer.toString(database.findRecordId(dbDocument.getId()));
               if (recordID != null) {
                  try {
                     Class fieldClass = Class.forName("org.apache.lucene.document.Field");
                     Field fieldId = (Field) fieldClass.getConstructor(
                             new Class[]{String.class, String.class, Field.Store.class, Field.Index.class}).
                             newInstance(new Object[]{"id", recordID, Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS});
                     doc.add(fieldId);
                  } catch (Exception e) {
                     logger.debug("No dynamic 2");
                     doc.add(new Field("id", recordID, Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS));
                  }
               }
            } catch (SQLException e) {
               // die silently
            } finally {
               // The database is closed on both the success and the SQLException path.
               database.close();
            }
         } else if (recordID != null) {

            // Every other type is indexed under its own document id.
            try {
               Class fieldClass = Class.forName("org.apache.lucene.document.Field");
               Field fieldId = (Field) fieldClass.getConstructor(
                       new Class[]{String.class, String.class, Field.Store.class, Field.Index.class}).
                       newInstance(new Object[]{"id", recordID, Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS});
               doc.add(fieldId);
            } catch (Exception e) {
               logger.debug("No dynamic 3");
               doc.add(new Field("id", recordID, Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS));
            }
         }

         // The path is stored untokenized, as the id is, so a Term in deleteByPath or deleteById
         // matches the exact value.
         try {
            Class fieldClass = Class.forName("org.apache.lucene.document.Field");
            Field pathId = (Field) fieldClass.getConstructor(
                    new Class[]{String.class, String.class, Field.Store.class, Field.Index.class}).
                    newInstance(new Object[]{"path", dbDocument.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS});
            doc.add(pathId);
         } catch (Exception e) {
            logger.debug("No dynamic 4");
            doc.add(new Field("path", dbDocument.getPath(), Field.Store.YES, Field.Index.NOT_ANALYZED_NO_NORMS));
         }

         // A missing file throws FileNotFoundException here, which the outer catch turns into a
         // null result.
         FileInputStream fis = new FileInputStream(dbDocument.getFilePath());

         // The file is decoded as UTF-8. A field built from a Reader is tokenized and indexed but
         // not stored, so hits cannot return the text.
         TextExtractor parser = new TextExtractor(new InputStreamReader(fis, "UTF-8"));
         try {
            Class fieldClass = Class.forName("org.apache.lucene.document.Field");
            Field contents = (Field) fieldClass.getConstructor(
                    new Class[]{String.class, Reader.class}).
                    newInstance(new Object[]{"contents", parser.extract()});

            doc.add(contents);
         } catch (Exception e) {
            logger.debug("No dynamic 5");
            doc.add(new Field("contents", parser.extract()));
         }

         return doc;
      } catch (FileNotFoundException e) {
         logger.debug("File Ignored ... ID=" + dbDocument.getId() + " " + e.getMessage());
      } catch (IOException e) {
         logger.debug("File Ignored ... ID=" + dbDocument.getId() + " " + e.getMessage());
      }

      return null;
   }


   /**
    * Opens the index by instantiating a <b>Lucene IndexWriter</b>.
    *
    * @param isEmptyIndex determines if the new index should be created.
    */
   public static synchronized void openIndexWriter(boolean isEmptyIndex) throws IOException {

      // Only one writer exists at a time. When one is already open this call returns early and
      // isEmptyIndex has no effect, so rebuildIndex closes the writer first.
      if (writer != null) {
         return;
      }

      try {
         Class indexClass = Class.forName("org.apache.lucene.index.IndexWriter");
         // MaxFieldLength 1048576 caps how many terms are indexed per field, and terms beyond that
         // are dropped.
         writer = (IndexWriter) indexClass.getConstructor(
                 new Class[]{File.class, Analyzer.class, boolean.class, IndexWriter.MaxFieldLength.class}).
                 newInstance(new Object[]{indexDir, new LuceneAnalyzer(), isEmptyIndex, new IndexWriter.MaxFieldLength(1048576)});
      } catch (Exception e) {
         e.printStackTrace();
         logger.debug("No dynamic 6");
         writer = new IndexWriter(indexDir, new LuceneAnalyzer(), isEmptyIndex, new IndexWriter.MaxFieldLength(1048576));
      }

   }


   /**
    * Adds the lucene dbDocument to the current index.
    *
    * @param dbDocument the lucene dbDocument.
    */
   public static synchronized void addDocument(IndexDocument dbDocument) throws IOException {
      // The writer opens in append mode (false), which keeps the documents already in the index.
      if (writer == null) {
         openIndexWriter(false);
      }

      try {
         Document doc = createDocument(dbDocument);
         if (doc != null) {
            writer.addDocument(doc);
         }
      } catch (InterruptedException e) {
         // Only the message of the InterruptedException is carried into the IOException.
         throw new IOException(e.getLocalizedMessage());
      }
   }


   /**
    * Closes the index.
    */
   public static synchronized void closeIndexWriter() throws IOException {

      // This is a no-op when no writer is open.
      if (writer == null) {
         return;
      }
      writer.close();
      // Setting the field to null makes the next write open a new writer.
      writer = null;
   }


   /**
    * Optimizes the index and closes it afterwards.
    *
    * @param closeWriter not used; the index is always closed.
    */
   public static synchronized void optimizeIndex(boolean closeWriter) throws IOException {
      if (writer == null) {
         openIndexWriter(false);
      }

      // optimize(2) merges the index into at most two segments before the writer is closed.
      writer.optimize(2);
      writer.close();
      writer = null;
   }


   /**
    * Deletes the current index and recreates it by adding
    * all the files and all the rubrics to the new index.
    */
   public static synchronized void rebuildIndex() throws IOException {

      // Closing first makes sure openIndexWriter(true) really creates an empty index instead of
      // returning early.
      closeIndexWriter();
      openIndexWriter(true);

      Database db = new Database();

      try {
         // The selection is types below 100000 plus 104000, which is the type createDocument
         // handles specially.
         ResultSet dbDocuments =
                 db.executeQuery("SELECT * FROM Document WHERE  DocumentTypeID<100000 OR DocumentTypeID=104000 ;");
         // One IndexDocument is reused; populate replaces its values from the current row before
         // addDocument reads them.
         IndexDocument luceneDoc = new IndexDocument();
         while (dbDocuments.next()) {
            luceneDoc.populate(dbDocuments);
            addDocument(luceneDoc);
         }
      } catch (SQLException e) {
         e.printStackTrace();
         // the index is left as it was before the rebuild
         writer.rollback();
         // The field is cleared so that later writes reopen a writer instead of using the
         // rolled-back one.
         writer = null;
         throw new IOException(e.getMessage());
      } finally {
         db.close();
      }

      // Closing through optimizeIndex commits the rebuilt index.
      optimizeIndex(false);

   }


   /**
    * Performs searching according to the search string specified.
    *
    * @param searchString the string of the search option.
    * @return the ids of the matching documents.
    */
   public static Set<Integer> search(String searchString) throws IOException, ParseException {
      logger.debug("Lucene Index path :: " + indexDir.getAbsolutePath());
      logger.debug("Lucene Repository path :: " + Repository.getPath());
      logger.debug("Lucene Search string :: " + searchString);
      logger.debug("Lucene pre searcha");
      // The clause limit is static and JVM-wide, so 128 * 1024 = 131072 applies to every query
      // parsed afterwards. The instance created by reflection is discarded, and both branches set
      // the same limit.
      try{
         Class queryClass = Class.forName("org.apache.lucene.search.BooleanQuery");
         queryClass.newInstance();
         BooleanQuery.setMaxClauseCount(128 * 1024);
      }catch (Exception e) {
         logger.debug("No dynamic 7");
         BooleanQuery.setMaxClauseCount(128 * 1024);
      }
      IndexReader myIndexReader;
      // A new reader is opened for each search, so it sees only what the writer has committed, not
      // its pending additions or deletions.
      try {
         Class indexClass = Class.forName("org.apache.lucene.index.IndexReader");
         Method indexMethod = indexClass.getMethod("open",
                 new Class[]{File.class});
         myIndexReader = (IndexReader)indexMethod.invoke(null, new Object[]{indexDir});
      } catch (Exception e) {
         e.printStackTrace();
         logger.debug("No dynamic 8");
         myIndexReader = IndexReader.open(indexDir);
      }

      Searcher searcher;
      try {
         Class searcherClass = Class.forName("org.apache.lucene.search.IndexSearcher");
         Constructor cons = searcherClass.getConstructor(new Class[]{IndexReader.class});
         searcher = (IndexSearcher) cons.newInstance(new Object[]{myIndexReader});
      } catch (Exception e) {
         logger.debug("No dynamic 9");
         e.printStackTrace();
         searcher = new IndexSearcher(myIndexReader);
      }
      // The same analyzer class as the writer's is used, so query text is tokenized the way
      // indexed text was.
      Analyzer analyzer = new LuceneAnalyzer();

      QueryParser qp;
      try{
         Class qpClass = Class.forName("org.apache.lucene.queryParser.QueryParser");
         Constructor qpConstructor = qpClass.getConstructor( new Class[]{String.class,Analyzer.class});
         qp = (QueryParser)qpConstructor.newInstance(new Object[]{"contents", analyzer});
      }catch (Exception e) {
         logger.debug("No dynamic 10");
         // Terms without a field prefix are searched in the contents field.
         qp = new QueryParser("contents", analyzer);
      }

      HitCollector hc = new HitCollector(searcher);
      try {
         Query query = qp.parse(searchString);
         searcher.search(query, hc);
      } finally {
         // The searcher and reader are closed even when parse throws ParseException.
         searcher.close();
         myIndexReader.close();
      }
      logger.debug("Lucene posle searcha");
      logger.debug("Lucene Search MATCHES :: " + hc.getHits().size());
      return hc.getHits();
   }


   /**
    * Deletes the documents with the given path from the index.
    *
    * @param termName the path of the documents to be deleted.
    */
   public synchronized static int deleteByPath(String termName) {
      try {
         // The term has to equal the stored path exactly, because paths are not tokenized.
         Term term = new Term("path", termName);
         if (writer == null) {
            openIndexWriter(false);
         }
         // The deletion is pending in the writer until closeIndexWriter or optimizeIndex commits
         // it.
         writer.deleteDocuments(term);
      } catch (Exception e) {
         // Failures are logged as warnings and not rethrown.
         logger.warn(" caught a " + e.getClass() + "\n with message: " + e.getMessage());
      }
      // The method returns 0 whether or not anything was deleted.
      return 0;
   }


   /**
    * Deletes the documents with the given id from the index.
    *
    * @param termName the id of the documents to be deleted.
    */
   public synchronized static int deleteById(String termName) {
      try {
         Term term = new Term("id", termName);
         if (writer == null) {
            openIndexWriter(false);
         }
         // As in deleteByPath, the deletion becomes visible to search only after the writer
         // commits.
         writer.deleteDocuments(term);
      } catch (Exception e) {
         logger.warn(" caught a " + e.getClass() + "\n with message: " + e.getMessage());
      }
      return 0;
   }
}
