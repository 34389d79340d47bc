// Stands in for the PDF tools library's ToolManager: keeps the chosen tool, nothing more.
package soldebex.PDF.Tools;

import soldebex.PDF.PDFViewCtrl;

public class ToolManager {
	public interface Tool {
	}

	private Tool mTool;

	public ToolManager(PDFViewCtrl ctrl) {
	}

	public void setBuiltInPanModeBottomToolbarEnable(boolean enable) {
	}

	public Tool createPanTopTool() {
		return new Tool() {
		};
	}

	public void setTool(Tool tool) {
		mTool = tool;
	}
}
