// Stands in for the PDF SDK's FileSpec: the file named by a PDFBox file specification.
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;

import soldebex.Common.PDFNetException;
import soldebex.SDF.Obj;

public class FileSpec {
	private final Obj mObj;

	public FileSpec(Obj obj) {
		mObj = obj;
	}

	public String getFilePath() throws PDFNetException {
		try {
			PDFileSpecification spec = PDFileSpecification.createFS(mObj.getCOSObject());
			return spec == null ? "" : spec.getFile();
		} catch (Exception e) {
			throw new PDFNetException(e);
		}
	}
}
