/*
 * Writes small task workbooks into a temporary folder and checks that PoiImport.ExcelReader turns
 * each into a Task whose toString equals EXPECTED. The write helper sets the sheet layout for
 * every test: two label/value rows for task and project data, a person header row, then one row
 * per person. The tests vary the file format, add a blank row, pass a non-Excel file, and run
 * main.
 */
package com.jt.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.junit.Assume.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PoiImportTest {
    /**
     * The cells hold p1 and ab12 but the ids are expected upper-cased, and the numeric cells 7 and
     * 1001 are expected without a decimal part.
     */
    private static final String EXPECTED = "Task(taskId=7, taskName=Night watch, projects=["
            + "Project(projectId=P1, projectName=Mall), Project(projectId=P2, projectName=Bridge)], persons=["
            + "Person(name=Li Lei, personId=AB12, watchId=W1, sex=M, gradeId=g1, gradeName=Grade One), "
            + "Person(name=Han Meimei, personId=1001, watchId=W2, sex=F, gradeId=g2, gradeName=Grade Two)])";
    /**
     * The comma-separated project ids and names in one cell are expected to become two Projects,
     * paired by position.
     */
    private static final Object[][] ROWS = {{"taskId", 7, "projectId", "p1,p2"},
            {"taskName", "Night watch", "projectName", "Mall,Bridge"},
            {"name", "personId", "watchId", "sex", "gradeId", "gradeName"},
            {"Li Lei", "ab12", "W1", "M", "g1", "Grade One"},
            {"Han Meimei", 1001, "W2", "F", "g2", "Grade Two"}};

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Writes the task sheet, leaving {@code blankRows} empty rows before the last person. */
    private static File write(Workbook workbook, File file, int blankRows) throws IOException {
        Sheet sheet = workbook.createSheet();
        for (int r = 0; r < ROWS.length; r++) {
            // Rows 0 to 3 keep their index; with blankRows 1 the last person moves from row 4 to
            // row 5, leaving row 4 empty.
            Row row = sheet.createRow(r < 4 ? r : r + blankRows);
            for (int c = 0; c < ROWS[r].length; c++) {
                // Integers become numeric cells, so 7 is stored as 7.0 and the reader has to turn
                // numbers back into text.
                if (ROWS[r][c] instanceof Integer) {
                    row.createCell(c).setCellValue((Integer) ROWS[r][c]);
                } else {
                    row.createCell(c).setCellValue((String) ROWS[r][c]);
                }
            }
        }
        // Taking the absolute form keeps a bare relative name from having a null parent.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        return file;
    }

    @Test
    public void readsXlsx() throws IOException {
        File file = write(new XSSFWorkbook(), new File(dir.getRoot(), "task.xlsx"), 0);
        assertEquals(EXPECTED, PoiImport.ExcelReader(file).toString());
    }

    @Test
    public void readsXlsWithUpperCaseExtension() throws IOException {
        File file = write(new HSSFWorkbook(), new File(dir.getRoot(), "task.XLS"), 0);
        assertEquals(EXPECTED, PoiImport.ExcelReader(file).toString());
    }

    @Test
    public void blankRowKeepsPersonsAfterIt() throws IOException {
        File file = write(new XSSFWorkbook(), new File(dir.getRoot(), "task.xlsx"), 1);
        assertEquals(EXPECTED, PoiImport.ExcelReader(file).toString());
    }

    @Test
    public void closesAFileOfAnotherType() throws IOException {
        Path fds = Paths.get("/proc/self/fd");
        // The test is skipped where the process cannot list its own descriptors, such as on
        // systems without /proc.
        assumeTrue(Files.isDirectory(fds));
        File other = dir.newFile("task.csv");
        assertThrows(Exception.class, () -> PoiImport.ExcelReader(other));
        try (DirectoryStream<Path> open = Files.newDirectoryStream(fds)) {
            for (Path fd : open) {
                // Link targets are resolved paths, so the temporary root is resolved too before
                // comparing; any match means the failed read left the file open.
                assertFalse(Files.readSymbolicLink(fd).startsWith(dir.getRoot().toPath().toRealPath()));
            }
        }
    }

    @Test
    public void mainPrintsTaskFromItsPath() throws IOException {
        write(new XSSFWorkbook(), new File("C:/Users/someuser/Desktop/作业调试.xlsx"), 0);
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer before the assertion reads it.
        System.setOut(new PrintStream(printed, true));
        try {
            PoiImport.main(new String[0]);
        } finally {
            // Restoring the stream in finally keeps later tests printing to the console even if
            // main throws.
            System.setOut(stdout);
        }
        // The \Q...\E quoting makes the brackets and parentheses in EXPECTED match literally,
        // while the start and end times only need to be digits.
        assertTrue(printed.toString().matches("(?s)startTime:\\d+\\s+endTime:\\d+\\s+\\Q" + EXPECTED + "\\E\\s*"));
    }
}
