/*
 * Builds a "show field" submenu for a banded section component. It collects every section below
 * the component and skips any whose Invisible or Suppressed property is decided elsewhere or is
 * hidden. From each remaining section it keeps only the fields whose direct parent is that
 * section. ChildrenShowHideMenu then turns these fields into items. The submenu is attached to
 * parent only when at least one item was made, and the method returns 1 in that case and 0
 * otherwise.
 */
package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.columns;

import com.mirevo.web.beans.controls.MenuItem;
import com.mirevo.web.modules.pagereport.client.beans.controls.MenuFactory;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.result.context.menu.show.children.ChildrenShowHideMenu;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.dom.FilterChildrenByUplevel;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.InvisibleSuppressed.TemplateHidden;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.exceptions.PropertyControlByOther;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.api.design.DesignService;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class BandedObjectFieldsShowHideMenu {
    public BandedObjectFieldsShowHideMenu() {
    }

    public static int Create(MenuItem parent, String locale, JetRptObject component, JRObjectResult component_result, MenuFactory menu_factory, PropertyMessageResourcesFactory nls, String report, String sheet, DesignService ds, String table_id) {
        // When the component is a section object, its result is cast to DSSubReport, so callers
        // must pass a matching pair. Any other component yields 0 without touching the menu.
        return component instanceof JetRptSectionObject ? AppendMenu(parent, locale, (JetRptSectionObject)component, (DSSubReport)component_result, menu_factory, nls, report, sheet, ds, table_id) : 0;
    }

    private static int AppendMenu(MenuItem parent, String locale, JetRptSectionObject component, DSSubReport component_result, MenuFactory menu_factory, PropertyMessageResourcesFactory nls, String reportstr, String sheetstr, DesignService ds, String table_id) {
        BasicComponentLogic basic_component_logic = ObjectLogicFactory.getBasicComponentLogic();
        List sections = new ArrayList();
        // Collects sections at every depth, so nested sections each get their own pass below.
        basic_component_logic.getAllPosterityComponentByClass(component, JetRptSection.class, sections);
        List fields = new ArrayList();
        for(int i = 0; i < sections.size(); ++i) {
            JetRptSection section = (JetRptSection)sections.get(i);

            boolean hidden;
            try {
                hidden = TemplateHidden.Is(section);
            } catch (PropertyControlByOther e) {
                // A section whose visibility is controlled at runtime or by another property is
                // left out entirely, rather than being treated as visible.
                continue;
            }

            if (!hidden) {
                ArrayList section_fields = new ArrayList();
                basic_component_logic.getAllPosterityComponentByClass(section, JetRptField.class, section_fields);
                // With uplevel 1, a field inside a nested section is dropped here and picked up
                // instead when that nested section's own turn comes.
                fields.addAll(FilterChildrenByUplevel.Filter(section, section_fields, 1));
            }
        }

        if (fields.size() == 0) {
            return 0;
        }

        // The submenu is built detached and attached only after items exist, so an empty "show
        // field" entry never appears.
        MenuItem show_items_menu = menu_factory.CreateMenu("showField", nls.getMessage("31012341"), "", "", 0);
        int show_menu_items = ChildrenShowHideMenu.BuildMenuItems(show_items_menu, locale, fields, menu_factory, nls);
        if (show_menu_items > 0) {
            menu_factory.AppendMenu(parent, show_items_menu);
            return 1;
        }

        return 0;
    }
}
