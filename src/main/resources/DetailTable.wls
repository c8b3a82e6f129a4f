{"class":"jet.reportset.JetRptReportSet","name":"DetailTable","children":[
 {"class":"jet.reportset.JetRptReport","name":"DetailTable","children":[
  {"class":"jet.report.JetRptReportBody","name":"Body","children":[
   {"class":"jet.report.table.JetRptNewTable","name":"DetailTable"}]}]}]}
