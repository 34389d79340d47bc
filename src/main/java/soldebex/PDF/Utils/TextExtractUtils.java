/*
 * Walks PDF page content with an ElementReader to print or collect text. DumpAllText logs text
 * block boundaries and each text run with its bounding box, while RectTextSearch gathers only the
 * text whose box meets a given rectangle. Each walker descends into Form XObjects by calling
 * formBegin, recursing on the same reader and then calling end, so nested content is read in
 * place. The ReadTextFromRect overloads open a page on the reader, run one walker and close it;
 * the walkers themselves expect the reader to be on a page already.
 */
package soldebex.PDF.Utils;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Element;
import soldebex.PDF.ElementReader;
import soldebex.PDF.Page;
import soldebex.PDF.PathData;
import soldebex.PDF.Rect;

public class TextExtractUtils {

    public static void DumpAllText(ElementReader reader) throws PDFNetException {
        for (Element element = reader.next(); element != null; element = reader.next()) {
            switch (element.getType())
            {
                case Element.e_text_begin:
                    System.out.println("\n--> Text Block Begin");
                    break;
                case Element.e_text:
                    Rect bbox = element.getBBox();
                    // A text run with no bounding box is skipped entirely, its text included.
                    if (bbox != null) {
                        System.out.println("\n--> BBox: " + bbox.getX1() + ", " + bbox.getY1() + ", " + bbox.getX2() + ", " + bbox.getY2());
                        String text = element.getTextString();
                        System.out.println(text);
                    }
                    break;
                case Element.e_text_end:
                    System.out.println("\n--> Text Block End");
                    break;
                case Element.e_form: // If a Form XObject is encountered, recursively process it...
                    reader.formBegin();
                    DumpAllText(reader);
                    reader.end();
                    break;
                case 4: // text new line
                    System.out.println("\n--> New Line");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns only the last text element or form result reached, not a concatenation: each hit
     * overwrites srch_str, so elements A then B yield B. Elements without a bounding box are
     * skipped before their type is checked.
     */
    public static String ProcessElements(ElementReader reader) throws  PDFNetException
	{
        String srch_str = new String();
		for (Element element = reader.next(); element != null; element = reader.next())
		{
			Rect bbox = element.getBBox();
			if (null == bbox)
				continue;
			switch (element.getType()) {
		    case Element.e_path:
		    	PathData path = element.getPathData();
		    	path.getOperators();
		    	path.getPoints();
				break;
		    case Element.e_form:
		    	reader.formBegin();
		    	srch_str = ProcessElements(reader);
		    	reader.end();
				break;
		    case Element.e_text:
		    	byte[] text_b = element.getTextData();
		    	// The raw text bytes are decoded with the platform default charset.
		    	System.out.println( new String(text_b) + " ");
		    	srch_str = new String(text_b);
				break;
			}
		}
		return srch_str;
	}

	public static String RectTextSearch(ElementReader reader, Rect pos, int index) throws PDFNetException
	{
        String srch_str = new String();
		for (Element element = reader.next(); element != null; element = reader.next())
		{
			switch (element.getType()) 
			{
		    case Element.e_form:
	            reader.formBegin();
	            // Text found inside the form is appended to what was gathered before it, so a form
	            // yielding ab followed by a matching run c gives abc; index is passed along only
	            // for the log lines.
	            srch_str += RectTextSearch(reader,pos,index);
	            System.out.println(("Links to : form - " + srch_str + " index : " + index));
	            reader.end();
	            break;
			case Element.e_text:
				Rect bbox = element.getBBox();
				// This continue moves on to the next element of the for loop, not just out of the
				// switch.
				if (null == bbox)
					continue;
				if (bbox.intersectRect(bbox, pos) == true)
                {
					String text = element.getTextString();
					srch_str +=text;
                    System.out.println(("Links to : text -  index : -- " + index + " pos :-- X1 : " + pos.getX1() + " X2 : " + pos.getX2() + " Y1 : " + pos.getY1() + " Y2 : " + pos.getY2()));
                    System.out.println(("Links to : text -  index : -- " + index + " bbox :-- X1 : " + bbox.getX1() + " X2 : " + bbox.getX2() + " Y1 : " + bbox.getY1() + " Y2 : " + bbox.getY2()));
                    System.out.println(("Links to : text -  index : -- " + index + " " + srch_str));
                }
				break;
			}
		}
        System.out.println(("Links to : return - " + srch_str + " index : " + index));
		return srch_str;
	}

	 public static String ReadTextFromRect(Page current_page,Rect pos, ElementReader reader,int index) throws PDFNetException
	  {
        // begin places the reader on the page before the walker's first next call, and end closes
        // that page once the walk returns.
        reader.begin(current_page);
        String t_srch = RectTextSearch(reader, pos,index);
        reader.end();
        return t_srch;
   	}
    public static String ReadTextFromRect(Page current_page, ElementReader reader,int index) throws PDFNetException
    {
        reader.begin(current_page);
        String t_srch = ProcessElements(reader);
        reader.end();
        return t_srch;
    }
}
