/*
 * Sorts files, files with pages and folders by the same PrefUtil.sortBy code, and returns new
 * lists. The codes are: 1 for newest created first, 2 for most recently modified first, 3 for name
 * ascending, 4 for size ascending, and any other value for oldest modified first. The three
 * functions must keep the same mapping.
 */
package ralretia.tech.scanner.framework.presentation.common

import ralretia.tech.scanner.business.domain.File
import ralretia.tech.scanner.business.domain.FileWithPages
import ralretia.tech.scanner.business.domain.Folder
import ralretia.tech.scanner.util.PrefUtil

fun sortFile(prefUtil: PrefUtil, list: List<File>) =
    when (prefUtil.sortBy) {
        1 -> {
            // sortedByDescending is stable, so items with equal times keep their input order.
            list.sortedByDescending { it.createdAt }
        }
        2 -> {
            list.sortedByDescending { it.modifiedAt }
        }
        3 -> {
            list.sortedBy { it.name }
        }
        4 -> {
            list.sortedBy { it.size }
        }
        else -> {
            // This also covers 0 and unknown codes. Unlike code 2, it sorts in ascending order.
            list.sortedBy { it.modifiedAt }
        }
    }

/**
 * Same mapping, keyed on the nested file's fields.
 */
fun sortFileWithPages(prefUtil: PrefUtil, list: List<FileWithPages>) =
    when (prefUtil.sortBy) {
        1 -> {
            list.sortedByDescending { it.file.createdAt }
        }
        2 -> {
            list.sortedByDescending { it.file.modifiedAt }
        }
        3 -> {
            list.sortedBy { it.file.name }
        }
        4 -> {
            list.sortedBy { it.file.size }
        }
        else -> {
            list.sortedBy { it.file.modifiedAt }
        }
    }

/**
 * Same mapping, applied to folders.
 */
fun sortFolder(prefUtil: PrefUtil, list: List<Folder>) =
    when (prefUtil.sortBy) {
        1 -> {
            list.sortedByDescending { it.createdAt }
        }
        2 -> {
            list.sortedByDescending { it.modifiedAt }
        }
        3 -> {
            list.sortedBy { it.name }
        }
        4 -> {
            list.sortedBy { it.size }
        }
        else -> {
            list.sortedBy { it.modifiedAt }
        }
    }
