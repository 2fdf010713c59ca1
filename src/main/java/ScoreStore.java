import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * class to write the final scores to the record store and get it back later when reqd.
 */
public final class ScoreStore {

  private Hyperfactory midlet_;
  private RecordStore store;
  private String savedData;
  String[] names = new String[]{"A", "B", "C", "D", "E"};
  String playerDetails = "::::::";
  int[] scores = new int[5];

  /**
   * reads the top scores from the record store
   */
  ScoreStore() {
    midlet_ = Hyperfactory.instance;
    // read the saved record and split it into names and scores
    try {
      store = RecordStore.openRecordStore(midlet_.recordStoreName, true);
      // An empty store leaves the defaults "A".."E" with score 0, which the score table shows as
      // "---".
      if (store != null && store.getNumRecords() != 0) {
	// Record IDs start at 1, so the single saved record is record 1. It holds one UTF string in
	// the form "n0@s0/n1*s1~n2^s2(n3)s3!n4#s4%".
	byte[] record = store.getRecord(1);
	ByteArrayInputStream bais = new ByteArrayInputStream(record);
	DataInputStream dis = new DataInputStream(bais);
	savedData = dis.readUTF();
	dis.close();
	bais.close();
      }
    }
    catch (Exception ignored) { }
    // Closed on every path: an empty store and a read error leave it open otherwise.
    try { store.closeRecordStore(); } catch (Exception ignored) { }
    if (savedData != null && !savedData.equals("")) {
      try {
	// Each boundary is found as the first occurrence of its delimiter. Names must therefore not
	// contain @ / * ~ ^ ( ) ! # or %. A parse failure keeps the entries already read and the
	// defaults for the rest.
	names[0] = savedData.substring(0, savedData.indexOf('@'));
	scores[0] = Integer.parseInt(savedData.substring(savedData.indexOf('@')+1, savedData.indexOf('/')));
	names[1] = savedData.substring(savedData.indexOf('/')+1, savedData.indexOf('*'));
	scores[1] = Integer.parseInt(savedData.substring(savedData.indexOf('*')+1, savedData.indexOf('~')));
	names[2] = savedData.substring(savedData.indexOf('~')+1, savedData.indexOf('^'));
	scores[2] = Integer.parseInt(savedData.substring(savedData.indexOf('^')+1, savedData.indexOf('(')));
	names[3] = savedData.substring(savedData.indexOf('(')+1, savedData.indexOf(')'));
	scores[3] = Integer.parseInt(savedData.substring(savedData.indexOf(')')+1, savedData.indexOf('!')));
	names[4] = savedData.substring(savedData.indexOf('!')+1, savedData.indexOf('#'));
	scores[4] = Integer.parseInt(savedData.substring(savedData.indexOf('#')+1, savedData.indexOf('%')));
      }
      catch (Exception e) {
      }
    }

  }

  /**
   * Puts a score in place of the first lower one; those below move down one and the fifth drops
   * out. A score that beats none of the five stays out.
   */
  final void enterScore(String name, int score) {
    for (int i = 0; i < 5; i++) {
      if (score > scores[i]) {
	for (int j = 4; j > i; j--) {
	  names[j] = names[j-1];
	  scores[j] = scores[j-1];
	}
	names[i] = name;
	scores[i] = score;
	return;
      }
    }
  }

  /**
   * submits the top scores to the record store
   */
  public final void saveScores() {
    try {
      store = RecordStore.openRecordStore(midlet_.recordStoreName, true);
      try {
	// Must stay in the exact format that the constructor parses.
	String saveString = names[0] + "@" + scores[0] + "/" +
         names[1] + "*" + scores[1] + "~" +
	  names[2] + "^" + scores[2] + "(" +
	  names[3] + ")" + scores[3] + "!" +
	  names[4] + "#" + scores[4] + "%";
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream dos = new DataOutputStream(baos);
	dos.writeUTF(saveString);
	byte[] data = baos.toByteArray();
	// Overwrites record 1 when it exists. Otherwise the record is added, and it becomes record 1
	// in an empty store.
	if (store != null && store.getNumRecords() != 0) {
	  store.setRecord(1, data, 0, data.length);
	} else {
	  store.addRecord(data, 0, data.length);
	}
	dos.close();
	baos.close();
      }
      catch (IOException exh) {
	// An IOException is turned into a RecordStoreException, which is caught below, so that save is
	// lost without notice.
	throw new RecordStoreException();
      }
    }
    catch (RecordStoreException ex) {
    }
    // Closed on every path: a full store or a write error leaves it open otherwise.
    try { store.closeRecordStore(); } catch (Exception ignored) { }
  }

}
