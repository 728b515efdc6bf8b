/*
 * Parses one page of high-score entries from the owner's shared link record string, fills the
 * owner's arrays with each entry's fields and a display string, then writes the entries back to
 * the "Rekorlar" record store and repaints the owner. Each entry ends with "=" and splits on "|"
 * into four fields.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class HighScoreLoader implements Runnable
{
	private final HighScoreCanvas2 owner;

	HighScoreLoader(HighScoreCanvas2 owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		for (int i = 0; i < HighScoreCanvas2.getPageSize(owner); i++)
		{
			// Each pass takes the text up to the first "=" and then cuts it off the shared string,
			// so the next pass reads the following entry; the string is consumed as it goes.
			String entry = HighScoreCanvas2.getLinkRecord(owner).substring(0, HighScoreCanvas2.getLinkRecord(owner).indexOf("="));
			HighScoreCanvas2.setLinkRecord(owner, HighScoreCanvas2.getLinkRecord(owner).substring(HighScoreCanvas2.getLinkRecord(owner).indexOf("=") + 1, HighScoreCanvas2.getLinkRecord(owner).length()));
			HighScoreCanvas2.getCountry(owner)[i] = Integer.parseInt(entry.substring(0, entry.indexOf("|")));
			String afterFlag = entry.substring(entry.indexOf("|") + 1, entry.length());
			HighScoreCanvas2.getNames(owner)[i] = afterFlag.substring(0, afterFlag.indexOf("|"));
			String afterName = afterFlag.substring(afterFlag.indexOf("|") + 1, afterFlag.length());
			HighScoreCanvas2.getSt(owner)[i] = afterName.substring(0, afterName.indexOf("|"));
			String scorePart = afterName.substring(afterName.indexOf("|") + 1, afterName.length());
			HighScoreCanvas2.getLn(owner)[i] = scorePart.substring(0, scorePart.length());
			// The fourth field, less 10000, gives the score.
			int score = Integer.parseInt(HighScoreCanvas2.getLn(owner)[i]) - 10000;
			String scoreText = new StringBuffer().append("").append(score).toString();
			// Each check rebuilds from the number, so the last true one wins: 42 becomes "00042",
			// and zero or less becomes "00000".
			if (score < 10000) scoreText = new StringBuffer().append("0").append(score).toString();
			if (score < 1000) scoreText = new StringBuffer().append("00").append(score).toString();
			if (score < 100) scoreText = new StringBuffer().append("000").append(score).toString();
			if (score < 10) scoreText = new StringBuffer().append("0000").append(score).toString();
			if (score <= 0) scoreText = "00000";
			HighScoreCanvas2.getDisplayRecords(owner)[i] = new StringBuffer().append(HighScoreCanvas2.getNames(owner)[i]).append("..").append(scoreText).toString();
		}
		try
		{
			owner.rs = RecordStore.openRecordStore("Rekorlar", false);
			for (int i = 0; i < HighScoreCanvas2.getPageSize(owner); i++)
			{
				String text = new StringBuffer().append("").append(HighScoreCanvas2.getCountry(owner)[i]).append(HighScoreCanvas2.getNames(owner)[i]).append(HighScoreCanvas2.getSt(owner)[i]).append(HighScoreCanvas2.getLn(owner)[i]).toString();
				// An entry whose fourth field is "00000" is saved as a fixed placeholder text.
				if (HighScoreCanvas2.getLn(owner)[i].equals("00000")) text = "2           00000";
				byte bytes[] = text.getBytes();
				// Record ids start at 1, so entry i goes to record i + 1.
				owner.rs.setRecord(i + 1, bytes, 0, bytes.length);
			}
			owner.rs.closeRecordStore();
		}
		catch (RecordStoreException ex2)
		{
			System.out.println(new StringBuffer().append("error4:").append(ex2).toString());
		}
		owner.repaint();
		owner.serviceRepaints();
	}
}
