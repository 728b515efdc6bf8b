import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class HighScoreLoader implements Runnable
{
	private final HighScoreCanvas owner;

	HighScoreLoader(HighScoreCanvas owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		// The record text holds entries of the form "flag|name|letters|score=". Each pass cuts one
		// entry off the front and splits it on '|'.
		for (int i = 0; i < HighScoreCanvas.getCount(owner); i++)
		{
			String temp = HighScoreCanvas.getRecordText(owner).substring(0, HighScoreCanvas.getRecordText(owner).indexOf("="));
			HighScoreCanvas.setRecordText(owner, HighScoreCanvas.getRecordText(owner).substring(HighScoreCanvas.getRecordText(owner).indexOf("=") + 1, HighScoreCanvas.getRecordText(owner).length()));
			HighScoreCanvas.getFlagIndices(owner)[i] = Integer.parseInt(temp.substring(0, temp.indexOf("|")));
			String temp2 = temp.substring(temp.indexOf("|") + 1, temp.length());
			HighScoreCanvas.getNames(owner)[i] = temp2.substring(0, temp2.indexOf("|"));
			String temp3 = temp2.substring(temp2.indexOf("|") + 1, temp2.length());
			HighScoreCanvas.getLetterIndices(owner)[i] = temp3.substring(0, temp3.indexOf("|"));
			String temp4 = temp3.substring(temp3.indexOf("|") + 1, temp3.length());
			HighScoreCanvas.getScores(owner)[i] = temp4.substring(0, temp4.length());
			// Scores are stored offset by 10000. They are shown as five digits, so a stored 10042
			// shows as "00042", and any value at or below the offset shows as "00000".
			int digit1 = Integer.parseInt(HighScoreCanvas.getScores(owner)[i]) - 10000;
			String digit = new StringBuffer().append("").append(digit1).toString();
			if (digit1 < 10000) digit = new StringBuffer().append("0").append(digit1).toString();
			if (digit1 < 1000) digit = new StringBuffer().append("00").append(digit1).toString();
			if (digit1 < 100) digit = new StringBuffer().append("000").append(digit1).toString();
			if (digit1 < 10) digit = new StringBuffer().append("0000").append(digit1).toString();
			if (digit1 <= 0) digit = "00000";
			HighScoreCanvas.getDisplayLines(owner)[i] = new StringBuffer().append(HighScoreCanvas.getNames(owner)[i]).append("..").append(digit).toString();
		}
		try
		{
			owner.recordStore = RecordStore.openRecordStore("Rekorlar", false);
			for (int i = 0; i < HighScoreCanvas.getCount(owner); i++)
			{
				// Each entry is written back without separators to record i + 1, because record
				// IDs start at 1. A "00000" score is replaced by the fixed blank entry.
				String text = new StringBuffer().append("").append(HighScoreCanvas.getFlagIndices(owner)[i]).append(HighScoreCanvas.getNames(owner)[i]).append(HighScoreCanvas.getLetterIndices(owner)[i]).append(HighScoreCanvas.getScores(owner)[i]).toString();
				if (HighScoreCanvas.getScores(owner)[i].equals("00000")) text = "2           00000";
				byte bytes[] = text.getBytes();
				owner.recordStore.setRecord(i + 1, bytes, 0, bytes.length);
			}
			owner.recordStore.closeRecordStore();
		}
		catch (RecordStoreException ex2)
		{
			System.out.println(new StringBuffer().append("error4:").append(ex2).toString());
		}
		owner.repaint();
		owner.serviceRepaints();
	}
}
