{"class":"jet.reportset.JetRptReportSet","name":"DetailTable","children":[
 {"class":"jet.reportset.JetRptReport","name":"DetailTable","children":[
  {"class":"jet.report.JetRptPagePanel","name":"Page1","props":{"PageUsage":1},"children":[
   {"class":"jet.report.JetRptReportBody","name":"Body","children":[
    {"class":"jet.report.JetRptTextField","name":"Label"},
    {"class":"jet.report.tabular.JetRptTabular","name":"Tabular2","children":[
     {"class":"jet.report.tabular.JetRptTabularCell","name":"Tabular2@TCell1"}]}]}]}]}]}
