package jet.rptservice.pub;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.OnScreenFilterTool;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.util.ReportTools;
import jet.util.TreeIterater;

/**
 * 报表直接信息，是通过读取原始报表后，直接分析得出的一些重要信息
 * 此处已经假定同一报表在不同的报表集间其instName是相同的
 *
 */
public class ReportDirectInfo 
{
	private RptSetDirectInfo reportSetInfo;
	
	private String rptName;
	
	private Vector childDirectInfos;
	
	ReportDirectInfo()
	{
		
	}
	
	public ReportDirectInfo(RptSetDirectInfo rptSetDirectInfo, String rptName)
	{
		this.reportSetInfo = rptSetDirectInfo;
		this.rptName = rptName;
	}
	
	private Hashtable elements = new Hashtable();
	
	private Hashtable mergedSubDcInstNames = new Hashtable();
	
	private DataConatinerStructureNode rootNode = null;
	
	private Hashtable containerDirectInfos = new Hashtable();
	
	private Hashtable subRptParams = new Hashtable();
	
	//子报表连接参数
	private Vector subRptLinkParams = new Vector();
	
	//返回值参数
	private Vector subRptReturnValues = new Vector();
	
	private Hashtable subRptAvlGrp = new Hashtable();
	
	private Hashtable paramToSubRpt = new Hashtable();
	
	private Hashtable subRptImpParmVal = new Hashtable();
	
	private Hashtable subRptParmLAuto = new Hashtable();

	private Vector groupParams = new Vector();
	
	private Hashtable browsSortContainer = new Hashtable();
	
	private Hashtable browseFilter = new Hashtable();
	
	public String getRptName()
	{
		return this.rptName;
	}
	
	public ReportDirectInfo cloneIt(RptSetDirectInfo rptSetDirectInfo)
	{
		return (ReportDirectInfo)clone(rptSetDirectInfo);
	}
	
	public Object clone(RptSetDirectInfo rptSetDirectInfo)
	{
		ReportDirectInfo obj = new ReportDirectInfo();
		obj.reportSetInfo = rptSetDirectInfo;
		obj.rptName = rptName;
		
		if (childDirectInfos != null)
			obj.childDirectInfos = (Vector)childDirectInfos.clone();
		
		obj.elements = (Hashtable)elements.clone();
		obj.mergedSubDcInstNames = (Hashtable)mergedSubDcInstNames.clone();
		
		if (rootNode != null)
			obj.rootNode = rootNode.cloneIt();
		
		obj.containerDirectInfos = (Hashtable)containerDirectInfos.clone();
		obj.subRptParams = (Hashtable)subRptParams.clone();
		obj.subRptLinkParams = (Vector)subRptLinkParams.clone();
		obj.subRptReturnValues = (Vector)subRptReturnValues.clone();
		obj.subRptAvlGrp = (Hashtable)subRptAvlGrp.clone();
		obj.paramToSubRpt = (Hashtable)paramToSubRpt.clone();
		obj.subRptImpParmVal = (Hashtable)subRptImpParmVal.clone();
		obj.subRptParmLAuto = (Hashtable)subRptParmLAuto.clone();
		obj.groupParams = (Vector)groupParams.clone();
		obj.browsSortContainer = (Hashtable)browsSortContainer.clone();
		obj.browseFilter = (Hashtable)browseFilter.clone();
		
		
		JetRptReport rpt = rptSetDirectInfo.getReportSet().getReport(rptName);
		
		if (allFilterControl != null)
		{
			obj.allFilterControl = new Vector();
			for (Iterator iter = allFilterControl.iterator(); iter.hasNext();)
			{
			  JetRptFilterControl fc = (JetRptFilterControl) iter.next();
			  obj.allFilterControl.add(rpt.nameToObject(fc.getInstName()));
			}
		}
		if (allParameterCtrls != null)
		{
			obj.allParameterCtrls = new Vector();
			for (Iterator iter = allParameterCtrls.iterator(); iter.hasNext();)
			{
			  JetRptRefParameterField fc = (JetRptRefParameterField) iter.next();
			  obj.allParameterCtrls.add(rpt.nameToObject(fc.getInstName()));
			}
		}
		if (allParameterFields != null)
		{
			obj.allParameterFields = new Vector();
			for (Iterator iter = allParameterFields.iterator(); iter.hasNext();)
			{
			  JetRptParameterField fc = (JetRptParameterField) iter.next();
			  obj.allParameterFields.add(rpt.nameToObject(fc.getInstName()));
			}
		}
		
		return obj;
	}
	
	public void setDCStructureRootNode(DataConatinerStructureNode rootNode)
	{
		this.rootNode = rootNode;
	}
	
	public DataConatinerStructureNode getDCStructureRootNode()
	{
		return this.rootNode;
	}
	
	public DataConatinerStructureNode addDataContainerStruNode(String parentDataContainerInstName, String dataContainerInstName)
	{
		if (parentDataContainerInstName == null)
		{
			this.rootNode = new DataConatinerStructureNode(dataContainerInstName, null);
			return null;
		}
		else
		{
			DataConatinerStructureNode parentNode = findNode(this.rootNode, parentDataContainerInstName);
			if (parentNode == null)
				return null;
			DataConatinerStructureNode newNode = new DataConatinerStructureNode(dataContainerInstName, parentNode);
			parentNode.addChildren(newNode);
			return newNode;
		}
	}
	
	private DataConatinerStructureNode findNode(DataConatinerStructureNode parentNode, String instName)
	{
		if (parentNode.getDataContainerInstName().equals(instName))
			return parentNode;
		
		return parentNode.findNode(instName);
	}
	
	public String[] getAllDataContainerName()
	{
		Vector names = new Vector();
		TreeIterator iter = new TreeIterator(this.rootNode, false);
		while (iter.hasNext())
		{
			DataConatinerStructureNode node = iter.next();
			names.addElement(node.getDataContainerInstName());
		}
		
		return (String[])names.toArray(new String[names.size()]);
	}
	
	public void setContainerDirectInfo(String instName, DataContainerDirectInfo dcdi)
	{
		containerDirectInfos.put(instName, dcdi);
	}
	
	public DataContainerDirectInfo getContainerDirectInfo(String instName)
	{
		return (DataContainerDirectInfo)this.containerDirectInfos.get(instName);
	}
	
	public Hashtable getSubRptParams()
	{
		return this.subRptParams;
	}
	
	public Vector getSubRptLinkParams()
	{
		return this.subRptLinkParams;
	}
	
	public Vector getSubRptReturnValues()
	{
		return this.subRptReturnValues;
	}
	
	public Hashtable getSubRptAvlGrp()
	{
		return this.subRptAvlGrp;
	}
	
	public Hashtable getParamToSubRpt()
	{
		return this.paramToSubRpt;
	}
	
	public Hashtable getSubRptImpParmVal()
	{
		return subRptImpParmVal;
	}
	
	public Hashtable getSubRptParmLAuto()
	{
		return subRptParmLAuto;
	}

	public Vector getGroupParams()
	{
		return groupParams;
	}
	
	public Hashtable getBrowsSortContainer()
	{
		return this.browsSortContainer;
	}
	
	public Hashtable getBrowseFilter()
	{
		return browseFilter;
	}
	
	public static DataContainerNode getDataContainerNode(JetRptReport report, ReportDirectInfo directInfo)
	{
		DataConatinerStructureNode rootNode = directInfo.getDCStructureRootNode();
		DataContainerNode dataContainerNode = new DataContainerNode("\u0007Root_DataContainerNode\u0007");
		
		dataContainerNode.createIndexTable();
		
		DataConatinerStructureNode node = null;
		for (int i = 0; i < rootNode.getChildrenCount(); i++)
		{
			node = rootNode.getChildren()[i];
			add(dataContainerNode, report, node, 1);
		}
		
		return dataContainerNode;
	}

	private static void add(DataContainerNode parentNode, JetRptReport report, DataConatinerStructureNode rootNode, int level)
	{
		JetObject container = report.nameToObject(rootNode.getDataContainerInstName());
		
		boolean bAddChildren = addChildren(container);
		
		if (bAddChildren)
		{
			String containerName = rootNode.getDataContainerInstName();
			JetRptDataContainer currContainer = (JetRptDataContainer)report.nameToObject(containerName);
			JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(currContainer);
			
			DataContainerNode dataContainerNode = new DataContainerNode(containerName);
			dataContainerNode.setDataSet(dataSet);
			dataContainerNode.setLevel(level);
			parentNode.addChildren(dataContainerNode);
			
			for (int i = 0; i < rootNode.getChildrenCount(); i++)
			{
				DataConatinerStructureNode node = rootNode.getChildren()[i];
				add(dataContainerNode, report, node, level + 1);
			}
		}
		else
		{
			// 未绑定数据的容器并入父节点
			parentNode.addMergedSubDcInstName(container.getInstName());
			
			for (int i = 0; i < rootNode.getChildrenCount(); i++)
			{
				DataConatinerStructureNode node = rootNode.getChildren()[i];
				add(parentNode, report, node, level);
			}
		}
	}

	private static boolean addChildren(JetObject container)
	{
		boolean result = false;
		
		if (container instanceof JetRptDataContainer)
		{
			JetRptDataContainer dataContainer = (JetRptDataContainer)container;
			
			//若是无数据集的，不要显示
			if (ObjectLogicFactory.getDataContainerLogic().isBindDataContainer(dataContainer))
				result = true;
		}
		
		return result;
	}

	private class TreeIterator
	{
		TreeIterator(DataConatinerStructureNode root, boolean isPostOrder)
		{
			nodes = new Vector();
			collect(root, isPostOrder);
		}
		
		private int index = 0;
		private Vector nodes = null;
		
		void collect(DataConatinerStructureNode dcsn, boolean isPostOrder)
		{
			if (dcsn == null)
				return ;
			
			// 要输出前序遍历结果
			if (isPostOrder == false)
				nodes.addElement(dcsn);
			
			DataConatinerStructureNode[] children = dcsn.getChildren();
			if (children != null)
			{
				for (int i = 0; i < children.length; i++)
				{
					collect(children[i], isPostOrder);
				}
					
			}
			
			// 要输出后序遍历结果
			if (isPostOrder)
				nodes.addElement(dcsn);
		}
		
		boolean hasNext()
		{
			return index < nodes.size();
		}
		
		DataConatinerStructureNode next()
		{
			return (DataConatinerStructureNode)nodes.elementAt(index++);
		}
		
		void reset()
		{
			index = 0;
		}
	}
	
	
	private Hashtable htDcToFilterControls = null;
	
	private List allFilterControl = null;
	private List allParameterCtrls = null;
	private List allParameterFields = null;
	
	public Hashtable getHtDcToFilterControls()
	{
		if (htDcToFilterControls == null)
		{
			htDcToFilterControls = new Hashtable();
			
			for (Iterator iter = getAllFilterControl().iterator(); iter.hasNext();)
			{
			  JetRptFilterControl item = (JetRptFilterControl)iter.next();
			  List dcs = ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(item, reportSetInfo.getReportSet().getReport(rptName), true);
			  for (Iterator i = dcs.iterator(); i.hasNext();)
              {
			   String instName = ((JetRptDataContainer)i.next()).getInstName();
			   List fs = (List) htDcToFilterControls.get(instName);
			   if (fs == null)
			   {
			     fs = new Vector();
			     htDcToFilterControls.put(instName, fs);
			   }
			   fs.add(item);
              }
			}
			
		}
		return htDcToFilterControls;
	}
	
	public List getFilterControl(String dcInstName)
	{
		return (List)getHtDcToFilterControls().get(dcInstName);
	}
	
	private void addElement()
	{
		if (allFilterControl == null || allParameterCtrls == null || allParameterFields == null)
		{
			allFilterControl = new Vector(0);
			allParameterCtrls = new Vector(0);
			allParameterFields = new Vector(0);

			JetRptReport report = reportSetInfo.getReportSet().getReport(rptName);
			TreeIterater iter = new TreeIterater(report, false);

			JetObject obj = null;
			while ((obj = (JetObject)iter.next()) != null)
			{
				if (obj instanceof JetRptFilterControl)
				{
					allFilterControl.add((JetRptFilterControl)obj);
				}
				else if (obj instanceof JetRptParameterField)
				{
					allParameterFields.add((JetRptParameterField)obj);
				}
				else if (obj instanceof JetRptRefParameterField)
				{
					allParameterCtrls.add((JetRptRefParameterField)obj);
				}
			}
		}
	}
	
	public List getAllParameterCtrls()
	{
		addElement();
		
		return allParameterCtrls;
	}
	
	public List getAllParameterFields()
	{
		addElement();
		
		return allParameterFields;
	}
	
	public List getAllFilterControl()
	{
		addElement();
		
		return allFilterControl;
	}
	
	public List getAdditionalFieldIntrocudedByFilterControl(JetRptDataContainer dc)
	{
		List filters = getFilterControl(dc.getInstName());
		if (filters == null)
			return new Vector();
		List filterControls = new Vector();
		for (Iterator iter = filters.iterator(); iter.hasNext();)
		{
		  JetRptFilterControl item = (JetRptFilterControl)iter.next();
		  filterControls.add(item);
		}
		return OnScreenFilterTool.getColumnNameForOnScreenFilter(filterControls, dc);
	}

	private JetRptDataContainer addMergedSubDcInstName(String instNmae)
	{
		return null;
	}
	
	public Collection getContainerDirectInfos()
	{
		return this.containerDirectInfos.values();
	}
	
	public DataContainerDirectInfo getContainerParentDirectInfos(String containerInstName)
	{
		DataContainerDirectInfo parentDirectInfo = null;
		
		if (this.rootNode != null)
		{
			DataConatinerStructureNode node = this.rootNode.findNode(containerInstName);
			parentDirectInfo = null;
			if (node != null)
			{
				DataConatinerStructureNode parentNode = (DataConatinerStructureNode)node.getParent();
				if (parentNode != null)
				{
					parentDirectInfo = getContainerDirectInfo(parentNode.getDataContainerInstName());
				}
			}
			
		}
		
		return parentDirectInfo;
	}
	
	
}
