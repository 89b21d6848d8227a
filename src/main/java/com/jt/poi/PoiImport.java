/*
 * Reads an .xls or .xlsx workbook into one Task. Each sheet's first two rows carry the task ID,
 * task name and parallel comma-separated lists of project IDs and names. The rows after those
 * become Person records. One Task object and one Person list are shared across all sheets, so
 * later sheets overwrite the task fields while persons keep accumulating.
 */
package com.jt.poi;

import com.jt.enty.Person;
import com.jt.enty.Project;
import com.jt.enty.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PoiImport {
    private static Logger logger = Logger.getLogger(PoiImport.class.getName());
    private static final String XLS = "xls";
    private static final String XLSX = "xlsx";
    // Formats a cell as the sheet shows it, so a numeric ID reads 1001 and not 1001.0.
    private static final DataFormatter FORMATTER = new DataFormatter(Locale.ROOT);

    /**
     * 读取Excel的内容
     *
     * @param file 需要读取的Excel文件
     * @return Excel数据内容
     * @throws IOException IO异常
     */
    public static Task ExcelReader(File file) throws IOException {

        Task task = new Task();
        Workbook workbook = null;
        FileInputStream inputStream = null;

        //获取Excel后缀名
        String fileName = file.getName();
        // Takes the text after the last dot; a name without a dot gives lastIndexOf -1, so the
        // whole name (e.g. "data") becomes the type and is rejected below.
        String fileType = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length());

        //获取文件流
        inputStream = new FileInputStream(file);

        //获取Excel工作簿
        try {
            // The format is chosen by extension alone, case-insensitively, so "A.XLSX" opens as
            // XSSF.
            if(fileType.equalsIgnoreCase(XLS)) {
                workbook = new HSSFWorkbook(inputStream);
            } else if(fileType.equalsIgnoreCase(XLSX)) {
                workbook = new XSSFWorkbook(inputStream);
            } else {
                throw new IOException("Not an xls or xlsx file: " + fileName);
            }
        } finally {
            // Closing in finally releases the file also when the extension is rejected; the
            // workbook constructors have consumed the stream by this point.
            inputStream.close();
        }

        //读取sheet
        List<Person> resultDataList = new ArrayList<Person>();

        for (int sheetNum = 0; sheetNum < workbook.getNumberOfSheets(); sheetNum++){

            //获取sheet
            Sheet sheet = workbook.getSheetAt(sheetNum);
            if(sheet == null) {
                continue;
            }

            int firstRowNum = sheet.getFirstRowNum();
            Row firstRow = sheet.getRow(firstRowNum);

            // Header cells are addressed relative to the row's first used cell: if that is column
            // A, the task ID sits in B and the project IDs in D.
            task.setTaskId(cellText(firstRow.getCell(firstRow.getFirstCellNum() + 1)));

            /**
             * projectId, 以逗号分隔
             */
            String projectIds = cellText(firstRow.getCell(firstRow.getFirstCellNum() + 3));
            // The regex eats spaces around commas, so "p1 , p2" gives ["p1","p2"]; an absent cell
            // yields "null" and thus one project with ID "NULL".
            String[] projectId = projectIds.split("\\s*,\\s*");

            Row secondRow = sheet.getRow(firstRowNum + 1);
            // String.valueOf uses the cell's own toString rather than the formatter, so a numeric
            // name may not read as shown in the sheet.
            task.setTaskName(String.valueOf(secondRow.getCell(secondRow.getFirstCellNum() + 1)));

            /**
             * projectName malll, sssss, yyyyy
             */
            String projectNames = String.valueOf(secondRow.getCell(secondRow.getFirstCellNum() + 3));
            String[] projectName = projectNames.split("\\s*,\\s*");

            List<Project> projects = new ArrayList<>();
            // IDs and names are paired by position, so the Nth project ID gets the Nth name from
            // the second row; an ID past the last name gets no name.
            for (int i =0; i < projectId.length; i++){
                Project project = new Project();
                // Upper-casing with the root locale keeps IDs independent of the default locale.
                project.setProjectId(projectId[i].toUpperCase(Locale.ROOT));
                if (i < projectName.length) {
                    project.setProjectName(projectName[i]);
                }
                projects.add(project);
            }

            task.setProjects(projects);


            //获取数据开始行数
            int rowStart = firstRowNum + 3;
            //获取数据结束行数
            int rowEnd = sheet.getLastRowNum() + 1;

            // rowEnd is one past getLastRowNum, so the last row is read; the row two below the
            // first is skipped, and rows never written come back null.
            for (int rowNum = rowStart; rowNum < rowEnd; rowNum++){
                //获取行
                Row row = sheet.getRow(rowNum);
                if(null == row) {
                    continue;
                }

                 // Person columns start at column 0, unlike the header rows, which are offset from
                 // their first used cell.
                 int cellNum = 0;

                Person person = new Person();
                person.setName(String.valueOf(row.getCell(cellNum++)));
                person.setPersonId(cellText(row.getCell(cellNum++)).toUpperCase(Locale.ROOT));
                person.setWatchId(cellText(row.getCell(cellNum++)));
                person.setSex(String.valueOf(row.getCell(cellNum++)));
                person.setGradeId(cellText(row.getCell(cellNum++)));
                person.setGradeName(String.valueOf(row.getCell(cellNum++)));

                resultDataList.add(person);
            }
            // The same list is set for every sheet, so the Task ends with persons from all sheets
            // but the task fields and projects of the last one.
            task.setPersons(resultDataList);
        }

        // Reached only when no exception occurred.
        workbook.close();
        return task;



    }

    /**
     * The cell's text as the sheet shows it; like String.valueOf, an absent cell gives "null".
     */
    private static String cellText(Cell cell) {
        return cell == null ? "null" : FORMATTER.formatCellValue(cell);
    }

    public static void main(String[] args) throws IOException {

        //同时支持xls和xlsx
        File file = new File("C:/Users/someuser/Desktop/作业调试.xlsx");

        //读取Excel
        System.out.println("startTime:"+System.currentTimeMillis());
        // The printed times bracket the whole read, including opening the workbook.
        Task task =ExcelReader(file);
        System.out.println("  endTime:"+System.currentTimeMillis());

        System.out.println(task);

    }
}
